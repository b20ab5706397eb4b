/*
 * Shows the speaker list from AdapterContentLoader.getSpeakers in an Adapter_Person that always
 * includes headers and uses the fixed type code "3". The search button always opens
 * Dialog_People_Search with type 2. That dialog calls interestingEvent, which reloads the speakers
 * and replaces the list adapter. The host activity must be an Activity_ContentDisplayer, because
 * it is cast to read the module colour.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.dialogs.Dialog_People_Search;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Speakers_Search extends FragmentMother implements InterestingEvent {
    private final String TAG = this.getClass().getSimpleName();
    int adapterType;
    String color;
    Adapter_Person adapter;
    ListView listView;

    /**
     * No arguments are stored; the fragment gets an empty bundle.
     */
    public static Fragment newInstance() {
        Fragment f = new Fragment_List_Speakers_Search();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The search icon is set here and already in onCreateView, so each start shows it again.
        setButtonImage("ic_search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);

        // Sets the button image while the view is being built, before onStart runs.
        setButtonImage("ic_search");

        color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

        displayAutomatch();
        listView = (ListView) root.findViewById(R.id.listView);

        ArrayList<Person> peopleArray = new AdapterContentLoader(getActivity()).getSpeakers();


        // Headers are always included (true), unlike the people list, where the automatch
        // preference decides. The type name is empty and the type code is "3".
        adapter = new Adapter_Person(
                getActivity(), peopleArray

                , color, true, false, "", "3", 0);


        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {

                // Header rows are skipped; every other row, including the user's own row, opens
                // the person dialog; nothing else is filtered as in the people list.
                Person person = (Person) adapter.getAdapter().getItem(position);
                if ("header".equals(person.getId())) {
                    return;
                }
                Dialog_Person dialogPerson = new Dialog_Person(getActivity(),
                        person.getId(), color, Fragment_List_Speakers_Search.this, false);
                dialogPerson.show();
            }
        });

        return root;
    }

    @Override
    public void interestingEvent() {

        EzLog.d(TAG, "INTERESTING FUCKELIDOOO!!");

        // Reloads the speakers from storage and replaces the old adapter with a new one instead of
        // updating it in place. The list then shows whatever the loader returns at this moment.
        ArrayList<Person> peopleArray = new AdapterContentLoader(getActivity()).getSpeakers();

        adapter = new Adapter_Person(
                getActivity(), peopleArray, color, true, false, "", "3", 0);
        listView.setAdapter(adapter);
    }

    @Override
    public void exeButtonPress() {
        // There is no search state to toggle here, so each press opens the dialog with type 2 and
        // the button never clears a search.
        Dialog_People_Search dialog = new Dialog_People_Search(getActivity(), this, 2, color);
        dialog.show();
    }

}
