/*
 * Lists the user's friends from AdapterContentLoader and uses the action button to start a QR code
 * scan. Tapping a non-header row opens Dialog_Person with this fragment as callback;
 * interestingEvent then redraws this list's adapter and asks Activity_ContentDisplayer to refresh
 * its adapters. Before scanning, exeButtonPress sets the "updateadapters" preference to true.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import com.google.zxing.integration.android.IntentIntegrator;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Friends extends FragmentMother implements InterestingEvent {
    private final String TAG = getClass().getSimpleName();

    public static Fragment newInstance() {
        Fragment f = new Fragment_List_Friends();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    Adapter_Person adapter;
    int theme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The QR image is set before and after inflation and again for theme 1, so every path ends
        // with it on the action button.
        setButtonImage("qr_code_size");

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_friends, null);

        setButtonImage("qr_code_size");

        final ListView listView = (ListView) root.findViewById(R.id.listView);
        ArrayList<Person> friendsArray = new AdapterContentLoader(getActivity()).getFriends();

        // Unlike the exhibitor list, this adapter gets its list directly and an empty colour
        // string.
        adapter = new Adapter_Person(getActivity(), friendsArray, "", true, true, "businesscards", "0", 0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person person = (Person) parent.getAdapter().getItem(position);
                if (!person.getId().equals("header")) {
                    Dialog_Person dialogPerson = new Dialog_Person(getActivity(), person.getId(), "", Fragment_List_Friends.this, false);
                    dialogPerson.show();
                }
            }
        });

        new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);

        theme = new EzSPHolder(getActivity()).getInt("theme");

        // Only theme 1 changes the look here: it also paints the root layout with the White colour
        // resource.
        switch (theme) {
            case 1:
                setButtonImage("qr_code_size");
                RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.fragment_list_friends_layout);
                layout.setBackgroundColor(Color.parseColor(getString(R.color.White)));
                break;
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void interestingEvent() {
        // The local adapter is redrawn first, then the host refreshes its own adapters.
        adapter.notifyDataSetChanged();
        ((Activity_ContentDisplayer) getActivity()).updateAdapters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast.makeText(getActivity(), "ON ACTIVITY RESULT IN FRAGMENT", Toast.LENGTH_SHORT).show();
    }

    /**
     * Redraws the list from the adapter's current data; the friends list itself is only loaded in
     * onCreateView.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows msg as a short toast and writes it to the debug log.
     */
    public void test(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        EzLog.d(TAG, "Fragment got called from contentdisplayer!.. msg = " + msg);
    }

    @Override
    public void exeButtonPress() {
        new EzSPHolder(getActivity()).putBoolean("updateadapters", true);
        // The integrator is built on the host activity, so the scan is started from it and its
        // result arrives in that activity's onActivityResult, not in this fragment's.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.initiateScan();

    }
}
