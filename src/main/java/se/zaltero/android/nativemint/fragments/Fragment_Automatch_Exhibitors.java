/*
 * Shows the exhibitors among a person's automatch results and opens a person dialog when one is
 * tapped. newInstance packs the match JSON into the fragment arguments as a string, and
 * onCreateView parses it back. onCreateView then filters the "UserMatches" entries against the
 * local database in extractCorrectDataFromJSON and hands the resulting user id and percent pairs
 * to Adapter_Automatch_Person. The click listener reads the same list the adapter was built from,
 * so list positions and pairs stay aligned.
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

public class Fragment_Automatch_Exhibitors extends FragmentMother implements InterestingEvent {
    private final String TAG = getClass().getSimpleName();

    JSONObject automatch;
    ListView listView;

    Adapter_Automatch_Person adapter;
    /**
     * The JSON is stored through toString because a Bundle cannot hold a JSONObject; onCreateView
     * rebuilds it from the "automatch" key.
     */
    public static Fragment newInstance(JSONObject automatch, String id) {
        Fragment_Automatch_Exhibitors f = new Fragment_Automatch_Exhibitors();
        Bundle args = new Bundle();
        args.putString("automatch", automatch.toString());
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) root.findViewById(R.id.listView);

        try {
            automatch = new JSONObject(getArguments().getString("automatch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The click listener needs the module color, so the hosting activity must be an
        // Activity_ContentDisplayer or this cast fails.
        final String color = ((Activity_ContentDisplayer)getActivity()).moduleColor;


        final ArrayList<NameValuePair> exhibitorMatches = extractCorrectDataFromJSON(automatch);



        adapter = new Adapter_Automatch_Person(getActivity(), R.layout.item_list_automatch_person, R.layout.fragment_list,
                exhibitorMatches, true);
        listView.setAdapter(adapter);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // A row opens the dialog only when its name is not "no" and its value is not
                // "match"; either marker alone suppresses the tap.
                if(!exhibitorMatches.get(position).getName().equals("no") &&
                        !exhibitorMatches.get(position).getValue().equals("match")) {
                    Dialog_Person dialogPerson = new Dialog_Person(getActivity(), exhibitorMatches.get(position).getName(), color, Fragment_Automatch_Exhibitors.this, false);
                    dialogPerson.show();


                }
            }
        });


        return root;
    }

    /**
     * Returns one pair for each match whose user is found locally, in "UserMatches" order, with
     * the user id as name and the percent string as value; a missing array yields an empty list.
     */
    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch){

        JSONArray matchexhibitors=new JSONArray();
        try {
            matchexhibitors=automatch.getJSONArray("UserMatches");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> exhibitorMatchesPercent=new ArrayList<NameValuePair>();
        for(int i=0;i<matchexhibitors.length();i++){
            // If either field fails to parse, the entry keeps its empty strings and is still
            // looked up by an empty id.
            String userID="";
            String matchPercent="";
            try {
                userID=matchexhibitors.getJSONObject(i).getString("Userid");
                matchPercent=matchexhibitors.getJSONObject(i).getString("Matchpercent");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A database connection is opened and closed for every entry, so a long match list
            // costs one open per match.
            DBWriter db = new DBWriter(getActivity());
            db.open();
            Cursor c= db.getPersonByID(userID);
            // Only users with role "2" (exhibitors) are kept
            if (c.moveToFirst()) {
                if(c.getString(c.getColumnIndex("Roles")).equals("2")) {
                    exhibitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
                }
            }
            c.close();
            db.close();

        }

        return exhibitorMatchesPercent;
    }

    @Override
    public void exeButtonPress() {

    }

    @Override
    public void interestingEvent() {

    }
}
