package se.zaltero.android.nativemint.fragments;

import android.support.v4.app.Fragment;

/**
 * Makes the fragment of a tab from its setting (FragmentTable row). Types and what their filter
 * holds:
 * 1 agenda day (day number), 20 agenda track (the track rows of ModuleSettingCreator),
 * 2 people (Roles bit of the user type), 3 exhibitor search ("speakers" for speakers' search
 * dialog), 4 speakers, 5 business cards, 6 messages, 7 notes, 8 my agenda, 9 automatch interests,
 * 10 info list (info content type), 11 info page (info id), 12 sponsors (user type),
 * 13 shop by category and 14 shop (Fragment_Shopping's type 1 and 2; filter numeric),
 * 15 shopping history, 16 members, 17 members' business cards,
 * 21 to 24 automatch results for visitors, events, speakers and exhibitors (the setting's automatch).
 */
public class FragmentCreator {

    public Fragment createFragment(FragmentSetting setting) {
        String filter = setting.getFilter();
        switch (setting.getFragmentType()) {
            case 1:
            case 20:
                return Fragment_List_Agenda.newInstance(filter, setting.getId());
            case 2:
                return Fragment_List_People_Search.newInstance(filter);
            case 3:
                return Fragment_List_Exibitor_Search.newInstance(filter);
            case 4:
                return Fragment_List_Speakers_Search.newInstance();
            case 5:
                return Fragment_List_Friends.newInstance();
            case 6:
                return Fragment_List_Messages.newInstance();
            case 7:
                return Fragment_List_Notes.newInstance();
            case 8:
                return Fragment_List_Agenda_My.newInstance();
            case 9:
                return Fragment_List_Automatch.newInstance();
            case 10:
                return Fragment_Info_List.newInstance(filter);
            case 11:
                return Fragment_Info_WebView.newInstance(filter);
            case 12:
                return Fragment_Sponsor_List.newInstance(filter);
            case 13:
                return Fragment_Shopping.newInstance("1", filter);
            case 14:
                return Fragment_Shopping.newInstance("2", filter);
            case 15:
                return Fragment_Shopping_History.newInstance();
            case 16:
                return Fragment_List_Members.newInstance();
            case 17:
                return Fragment_List_MembersFriends.newInstance();
            case 21:
                return Fragment_Automatch_Visitors.newInstance(setting.getAutomatch(), setting.getId());
            case 22:
                return Fragment_Automatch_Events.newInstance(setting.getAutomatch(), setting.getId());
            case 23:
                return Fragment_Automatch_Speakers.newInstance(setting.getAutomatch(), setting.getId());
            case 24:
                return Fragment_Automatch_Exhibitors.newInstance(setting.getAutomatch(), setting.getId());
            default:
                throw new IllegalArgumentException("No fragment of type " + setting.getFragmentType());
        }
    }
}
