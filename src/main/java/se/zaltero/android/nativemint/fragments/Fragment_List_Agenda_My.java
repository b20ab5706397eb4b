/*
 * Shows the user's own agenda with a checkbox that turns an alarm flag on or off, stored under the
 * preference key "myAgendaAlarm" through EzSPHolder. onCreateView loads the entries, restores the
 * checkbox from the stored flag and forces the flag off when the list is empty. Tapping a
 * non-header row opens Dialog_Agenda with this fragment as its callback, and interestingEvent then
 * asks Activity_ContentDisplayer to refresh its adapters. The checkbox listener writes every
 * change straight back to the same key.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Agenda_My extends FragmentMother implements InterestingEvent, CompoundButton.OnCheckedChangeListener {
    private final String TAG = getClass().getSimpleName();
    EzSPHolder spHolder;

    /**
     * Used instead of the constructor; it attaches an empty argument Bundle so getArguments() is
     * non-null for this fragment.
     */
    public static Fragment newInstance() {
        Fragment f = new Fragment_List_Agenda_My();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    int theme;

    public Fragment_List_Agenda_My() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_agenda_my, null);
        ListView listView = (ListView) root.findViewById(R.id.listView);
        LinearLayout checkboxLayout = (LinearLayout) root.findViewById(R.id.agenda_my_checkbox_layout);

        CheckBox checkBox = (CheckBox) root.findViewById(R.id.agenda_my_checkBox);
        checkBox.setOnCheckedChangeListener(this);

        // Must be assigned before setChecked below, because the listener attached above fires when
        // the state changes and writes through spHolder.
        spHolder = new EzSPHolder(getActivity());
        boolean myAgendaAlarmActive = spHolder.getBoolean("myAgendaAlarm");

        if (myAgendaAlarmActive) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Declared final so the row-click listener can capture it; the host must be an
        // Activity_ContentDisplayer or this cast throws.
        final String color = ((Activity_ContentDisplayer) getActivity()).moduleColor;


        ArrayList<Agenda> agendaArray = new AdapterContentLoader(getActivity()).getAgendaMy();

        Adapter_Agenda adapter = new Adapter_Agenda(getActivity(), agendaArray, true, color);

        // A null list and an empty list are handled alike: the checkbox row is hidden (INVISIBLE
        // keeps its space) and the flag is reset to false, so it is never left true with no
        // entries shown.
        if (agendaArray != null) {
            if (agendaArray.size() == 0) {
                checkboxLayout.setVisibility(View.INVISIBLE);
                spHolder.putBoolean("myAgendaAlarm", false);
            }
        } else {
            checkboxLayout.setVisibility(View.INVISIBLE);
            spHolder.putBoolean("myAgendaAlarm", false);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Agenda agenda = (Agenda) parent.getAdapter().getItem(position);
                // Rows whose id is "header" are section labels and open nothing.
                if (!agenda.getId().equals("header")) {
                    Dialog_Agenda dialogAgenda = new Dialog_Agenda(getActivity(), agenda.getId(), color, Fragment_List_Agenda_My.this);
                    dialogAgenda.show();
                }
            }
        });

        theme = new EzSPHolder(getActivity()).getInt("theme");

        return root;
    }

    @Override
    public void exeButtonPress() {

    }

    @Override
    public void interestingEvent() {
        ((Activity_ContentDisplayer) getActivity()).updateAdapters();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            spHolder.putBoolean("myAgendaAlarm", true);
        } else {
            spHolder.putBoolean("myAgendaAlarm", false);
        }

        // Reads the value back after writing, so the debug log shows what is actually stored.
        boolean toPrint = spHolder.getBoolean("myAgendaAlarm");

        EzLog.d(TAG, "Spholeder holds the value for myAgendaAlarm:" + toPrint);

    }

}
