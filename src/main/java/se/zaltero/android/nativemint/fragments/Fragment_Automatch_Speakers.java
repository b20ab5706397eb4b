/*
 * Shows the automatch results limited to people whose locally stored UserType is "8". newInstance
 * stores the match JSON as a string argument, and onCreateView parses it back.
 * extractCorrectDataFromJSON checks each "UserMatches" entry against the local person table and
 * keeps (user id, match percent) pairs, which feed Adapter_Automatch_Person. Tapping a row opens
 * Dialog_Person for that user id; both callbacks the fragment implements are empty.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Automatch_Speakers extends FragmentMother implements InterestingEvent {

    private final String TAG = getClass().getSimpleName();
    Adapter_Automatch_Person adapter;
    ListView listView;
    JSONObject automatch;


    public static Fragment newInstance(JSONObject automatch, String id)
    {
        Fragment_Automatch_Speakers f = new Fragment_Automatch_Speakers();
        Bundle args = new Bundle();
        // A Bundle cannot hold a JSONObject, so it travels as its string form; automatch must be
        // non-null here.
        args.putString("automatch", automatch.toString());
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) root.findViewById(R.id.listView);

        try {
            // A parse failure is only logged, and automatch is then left unset.
            automatch = new JSONObject(getArguments().getString("automatch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cast requires the host to be Activity_ContentDisplayer. The colour is read once and
        // captured by the click listener.
        final String color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

        // Extract the information from JSON and convert to NameValuePair values in arraylist
        final ArrayList<NameValuePair> speakerMatches = extractCorrectDataFromJSON(automatch);
        // speakerMatches is the same list the click listener indexes by position.
        adapter = new Adapter_Automatch_Person(getActivity(), R.layout.item_list_automatch_person, R.layout.fragment_list, speakerMatches, false);
        listView.setAdapter(adapter);

        // Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // A row opens only when its name is not "no" and its value is not "match"; for
                // example, the pair ("no", "match") opens nothing, while ("42", "75") opens the
                // dialog for user "42".
                if (!speakerMatches.get(position).getName().equals("no") && !speakerMatches.get(position).getValue().equals("match")) {
                    Dialog_Person dialogPerson = new Dialog_Person(getActivity(), speakerMatches.get(position).getName(), color, Fragment_Automatch_Speakers.this, false);
                    dialogPerson.show();
                }
            }
        });

        return root;
    }

    @Override
    public void exeButtonPress() {

    }

    @Override
    public void interestingEvent() {

    }

    /**
     * Reads the "UserMatches" array. If the key is missing, the empty array created above stays in
     * place and the result is empty.
     */
    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch) {
        JSONArray matchSpeakers = new JSONArray();
        try {
            matchSpeakers = automatch.getJSONArray("UserMatches");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> speakerMatchesPercent = new ArrayList<>();

        for (int i = 0; i < matchSpeakers.length(); i++) {
            String userID = "";
            String matchPercent = "";

            try {
                // If either key is missing, the exception is logged and the defaults set before
                // the try are used for this entry.
                userID = matchSpeakers.getJSONObject(i).getString("Userid");
                matchPercent = matchSpeakers.getJSONObject(i).getString("Matchpercent");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Get and handle cursors
            DBWriter db = new DBWriter(getActivity());
            // A DBWriter is opened and closed for each entry, so n matches cost n database opens.
            Cursor c = db.getPersonByID(userID);    // Get user


            // Only the first row is checked, and ids with no local person row are dropped.
            if (c.moveToFirst()) {
                // Entry {Userid: "42", Matchpercent: "75"} with stored UserType "8" becomes the
                // pair ("42", "75"); with any other UserType it is skipped.
                if (c.getString(c.getColumnIndex("UserType")).equals("8")) {
                    speakerMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
                }
            }

            // The cursor is closed before its DBWriter, on every iteration whether or not the
            // entry was kept.
            c.close();
            db.close();
        }

        return speakerMatchesPercent;

    }


}
