/*
 * Shows agenda items for the "filter" argument, loaded through AdapterContentLoader; tapping any
 * row except a header opens Dialog_Agenda. The toolbar button toggles search. When search is off,
 * it opens Dialog_Agenda_Search, which calls interestingEvent to mark search on. When search is
 * on, it clears the stored search keys and flags. Both paths ask the host activity to
 * updateAdapters. If the loader returns null and the "automatch" preference is false, the stored
 * fragment entry for this id is deleted.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.database.dao.FragmentDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda_Search;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Agenda extends FragmentMother implements InterestingEvent {

    private final String TAG = getClass().getSimpleName();
    /**
     * Mirrors the "SearchAgendaActive" preference, and decides both the button icon and what
     * exeButtonPress does.
     */
    boolean searchIsActive;
    EzSPHolder spHolder;
    int theme;
    String id;
    String filter;
    ListView listView;
    String color;
    /**
     * Loaded on each view creation and replayed on the list after every search change.
     */
    Animation fadeIn;

    public static Fragment newInstance(String filter, String id)
    {
        Fragment_List_Agenda f = new Fragment_List_Agenda();
        Bundle args = new Bundle();
        args.putString("filter", filter);
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        spHolder = new EzSPHolder(getActivity());
        id = getArguments().getString("id");

        EzLog.d(TAG, "NEWSEARCH - Words value in create agenda fragment = " + spHolder.getString("userSearchAgendaWords"));

        // Reading the flag from preferences on each onCreateView lets a recreated fragment restore
        // the search state.
        searchIsActive = spHolder.getBoolean("SearchAgendaActive");
        theme = spHolder.getInt("theme");
        EzLog.d(TAG, "THEME PARK = " + theme);
        displayAutomatch();
        // The cast requires the host activity to be Activity_ContentDisplayer.
        color = ((Activity_ContentDisplayer) getActivity()).moduleColor;
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) root.findViewById(R.id.listView);

        // Get the filter from the fragment arguments.
        filter = getArguments().getString("filter");

        // Query for agendaitems with our filter using Adaptercontentloader
        ArrayList<Agenda> agendaArray = new AdapterContentLoader(getActivity()).getAgenda(filter);

        // Create adapter
        Adapter_Agenda adapter = new Adapter_Agenda(getActivity(), agendaArray, false, color);

        listView.setAdapter(adapter);

        // Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Agenda agenda = (Agenda) adapterView.getAdapter().getItem(position);

                // Rows whose id is "header" open nothing; every other row opens its agenda dialog.
                if (!agenda.getId().equals("header")) {
                    Dialog_Agenda dialogAgenda = new Dialog_Agenda(getActivity(), agenda.getId(), color, Fragment_List_Agenda.this);
                    dialogAgenda.show();
                }


            }
        });

        switch (theme) {
            case 1:

                break;
        }

        // Only a null result triggers the deletion; an empty but non-null list does not.
        if (agendaArray == null && !spHolder.getBoolean("automatch")) {
            FragmentDAO fragmentDAO = new FragmentDAO(getActivity());
            fragmentDAO.deleteId(id);

        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EzLog.d(TAG, "MINTBUGG - Agenda fragment onStart()!");
        // The icon is set on every start so it matches searchIsActive; a search applied or cleared
        // sets it again.
        setButtonIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        EzLog.d(TAG, "MINTBUGG - Agenda fragment onResume!");
    }

    /**
     * Nothing is set unless the module has agenda locations or categories, and only theme 1 sets
     * an image: minus while search is on, search otherwise.
     */
    private void setButtonIcon() {

        // If the module doesn't support categories and/or locations / don't add this button.
        if (spHolder.getBoolean("HasAgendaLocations") || spHolder.getBoolean("HasCategories")) {

            if (searchIsActive) {
                switch (theme) {
                    case 1:
                        setButtonImage("btn_circle_icon_minus");
                        break;
                }
            } else {
                switch (theme) {
                    case 1:
                        setButtonImage("ic_search");
                        break;
                }
            }
        }
    }


    @Override
    public void exeButtonPress() {

        // Dialog.show returns at once, so updateAdapters runs while the search dialog is still
        // open; the search is marked active later, through interestingEvent.
        if (!searchIsActive) {
            Dialog_Agenda_Search searchAgenda = new Dialog_Agenda_Search(getActivity(), this, color);
            searchAgenda.show();
            ((Activity_ContentDisplayer) getActivity()).updateAdapters();

        } else {
            // The preference and the field are both cleared before setButtonIcon, because the icon
            // is chosen from the field.
            spHolder.putBoolean("SearchAgendaActive", false);
            searchIsActive = false;
            setButtonIcon();
            spHolder.delete("userSearchAgendaCategories");
            spHolder.delete("userSearchAgendaLocations");
            spHolder.delete("userSearchAgendaWords");
            // The three search keys are deleted first, so the refresh below rebuilds the lists
            // without any search terms.
            spHolder.putBoolean("updateadapters", true); // set to true to trigger update of other adapters
            ((Activity_ContentDisplayer) getActivity()).updateAdapters();
            listView.startAnimation(fadeIn);

        }
    }

    /**
     * This is called back by Dialog_Agenda_Search, which received this fragment. searchIsActive and
     * the icon are set first, as the refresh repaints the button from the icon.
     */
    @Override
    public void interestingEvent() {
        searchIsActive = true;
        setButtonIcon();
        // Refresh the adapters after a search
        ((Activity_ContentDisplayer) getActivity()).updateAdapters();
        // The fade replays on the already-shown list. Unlike exeButtonPress, this path does not
        // write "SearchAgendaActive" itself.
        listView.startAnimation(fadeIn);
    }
}
