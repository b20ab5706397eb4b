/*
 * Shows a list of exhibitor persons, set up by a filter string passed in the fragment arguments.
 * onCreateView reads the filter, builds an Adapter_Person of type "exibitor" with section headers
 * unless the "automatch" preference is on, and opens Dialog_Person for tapped rows. exeButtonPress
 * opens Dialog_People_Search, and interestingEvent asks Activity_ContentDisplayer to refresh its
 * adapters when a dialog reports a change.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_People_Search;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Exibitor_Search extends FragmentMother implements InterestingEvent {
    private final String TAG = getClass().getSimpleName();
    String filter;
    String color;

    public static Fragment newInstance(String filter) {
        Fragment f = new Fragment_List_Exibitor_Search();
        Bundle b = new Bundle();
        // Kept in the argument Bundle so it survives fragment recreation; onCreateView reads it
        // back.
        b.putString("filter", filter);
        f.setArguments(b);
        return f;
    }

    int theme;
    FragmentActivity activity;
    Adapter_Person adapter;
    ListView listView;
    int adapterType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // When the stored theme is 1 the action button shows the ic_search image; any other value
        // leaves the button image unchanged.
        theme = new EzSPHolder(getActivity()).getInt("theme");
        switch (theme) {
            case 1:
                setButtonImage("ic_search");
                break;
        }

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);
        this.displayAutomatch();

        filter = getArguments().getString("filter");
        color = ((Activity_ContentDisplayer) getActivity()).moduleColor;
        EzLog.d(TAG, "Set the button image in " + TAG + "...........................");
        listView = (ListView) root.findViewById(R.id.listView);

        EzLog.d(TAG, "INTERESTING FUCKELIDOOO!!");

        // Section headers are shown only when "automatch" is off.
        boolean includeHeaders = !new EzSPHolder(getActivity()).getBoolean("automatch");

        adapter = new Adapter_Person(getActivity(), null, color, includeHeaders, false, "exibitor", "1", 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person person = (Person) parent.getAdapter().getItem(position);
                // Skips header rows and the row whose ID equals ProfileManager's getID(), so
                // neither opens a dialog.
                if (!person.getId().equals("header") && !person.getId().equals(new ProfileManager(getActivity()).getID())) {
                    Dialog_Person dialogPerson = new Dialog_Person(getActivity(), person.getId(), color, Fragment_List_Exibitor_Search.this, false);
                    dialogPerson.show();
                }
            }
        });
        // Resets the "fulhaxxMessagesIsVisible" preference to false each time this view is
        // created.
        new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the theme 1 image on every start, not only when the view is created.
        switch (theme) {
            case 1:
                setButtonImage("ic_search");
                break;
        }
    }

    @Override
    public void interestingEvent() {
        ((Activity_ContentDisplayer) getActivity()).updateAdapters();
    }

    @Override
    public void exeButtonPress() {
        // Open search dialog
        int dialogType = filter.equals("speakers") ? 2 : 1;
        Dialog_People_Search dialog = new Dialog_People_Search(getActivity(), this, dialogType, color);
        dialog.show();
    }
}
