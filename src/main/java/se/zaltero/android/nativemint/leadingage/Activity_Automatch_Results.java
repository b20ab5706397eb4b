/*
 * Shows the automatch results passed in as a JSON string, as pages in a ViewPager served by
 * Adapter_Swipe. Before the pager is built, checkForMatches parses the same JSON and sets one flag
 * per category: attendees (role 1), exhibitors (role 2), speakers (role 8), agenda events and
 * offers. extractCorrectDataFromJSON turns each category into (id, percent) pairs and uses the
 * pair ("no","match") to mean none.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Swipe;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_Automatch_Results extends BaseMenuActivity {

    private ViewPager viewPager;
    private boolean attendees, exhibitors, speakers, agendas, offers;
    ArrayList<String> offerid = new ArrayList<String>();
    private Intent intent;
    private ProfileManager profileMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatch_results);
        // Empty title, with only a Back button on the left and nothing on the right.
        setupTopBar("",ButtonType.BACK,getMenuButtonListener("left"),ButtonType.NONE,null,2,2);
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));
        profileMgr = new ProfileManager(this);
        // Runs checkForMatches, so the category flags are set before the pager adapter is created.
        setupButtons();

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // Activity_Automatch does not put userTypeName or userType extras, so when launched from
        // there getStringExtra returns null for both.
        Adapter_Swipe viewpageradapter = new Adapter_Swipe(getSupportFragmentManager(), getIntent().getStringExtra("automatch"), getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"), getIntent().getStringExtra("moduleID"), getIntent().getStringExtra("moduleColor"), this);
        viewpageradapter.setIsFromMember(false);
        viewPager.setAdapter(viewpageradapter);
    }

    @Override
    protected OnClickListener getMenuButtonListener(final String button) {
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                if(button.equals("left")) {
                    finish();
                }
            }
        };
        return listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restart) {}

    private void checkForMatches() {
        JSONObject automatch = null;

        // A parse failure is only printed, and automatch stays null.
        try {
            automatch = new JSONObject(getIntent().getStringExtra("automatch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Check for Attendees match
        ArrayList<NameValuePair> match = extractCorrectDataFromJSON(automatch,"1");
        // extractCorrectDataFromJSON never returns an empty list, so a first entry always exists;
        // the sentinel pair means this category had no matches.
        if (match.get(0).getName().equals("no") && match.get(0).getValue().equals("match"))
            attendees = false;
        else
            attendees = true;

        //Check for exhibitors match
        match = extractCorrectDataFromJSON(automatch,"2");
        if (match.get(0).getName().equals("no") && match.get(0).getValue().equals("match"))
            exhibitors= false;
        else
            exhibitors = true;

        //Check for Speakers match
        match = extractCorrectDataFromJSON(automatch,"8");
        if (match.get(0).getName().equals("no") && match.get(0).getValue().equals("match"))
            speakers = false;
        else
            speakers = true;

        //Check for agenda match
        match = extractCorrectDataFromJSON(automatch,"agenda");
        if (match.get(0).getName().equals("no") && match.get(0).getValue().equals("match"))
            agendas = false;
        else
            agendas = true;

        // Check for offer match
        match = extractCorrectDataFromJSON(automatch,"offers");
        if (match.get(0).getName().equals("no") && match.get(0).getValue().equals("match")) {
            offers = false;
        } else {
            offers = true;
        }

        Log.i("automatch", ""+ automatch);
    }

    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch, String userType) {
        // offerid is cleared on every call, so after checkForMatches it holds only the offer IDs
        // from the final "offers" call.
        offerid.clear();
        JSONArray matches = new JSONArray();
        // "agenda" and "offers" choose their own arrays; every numeric role code reads
        // UserMatches.
        if (userType.equals("agenda"))
            matches = automatch.optJSONArray("EventMatches");
        else if (userType.equals("offers"))
            matches = automatch.optJSONArray("OfferMatches");
        else
            matches = automatch.optJSONArray("UserMatches");

        ArrayList<NameValuePair> matchPercents = new ArrayList<NameValuePair>();

        DBWriter db = new DBWriter(this);
        String id, percent;

        //Extract agenda match
        if (userType.equals("agenda")){
            for (int i = 0; i< matches.length(); i++) {
                id = matches.optJSONObject(i).optString("Eventid");
                percent = matches.optJSONObject(i).optString("Matchpercent");
                matchPercents.add(new BasicNameValuePair(id, percent));
            }
        }

        //Extract offer match
        else if (userType.equals("offers")){
            for (int i = 0; i< matches.length(); i++) {
                id = matches.optJSONObject(i).optString("OfferID");
                percent = matches.optJSONObject(i).optString("Matchpercent");
                matchPercents.add(new BasicNameValuePair(id, percent));
                // Offer IDs are also collected in offerid, in response order.
                offerid.add(id);
            }
        }

        // Extract user match
        else {
            for (int i = 0; i< matches.length(); i++) {
                id = matches.optJSONObject(i).optString("Userid");
                percent = matches.optJSONObject(i).optString("Matchpercent");
                // The signed-in user's own entry is skipped.
                if (!id.equals(profileMgr.getID())){
                    Cursor c =  db.getPersonByID(id);

                    if (c.moveToFirst()) {

                        // Only numeric role codes reach this point, since "agenda" and "offers"
                        // are handled in the branches above.
                        switch(Integer.parseInt(userType)) {

                            default:
                                try{
                                    // Roles is treated as a bit mask. With Roles "10" (8 | 2), 10
                                    // & 8 = 8 keeps the user as a speaker, while 10 & 1 = 0
                                    // excludes them as an attendee.
                                    if ((Integer.parseInt(c.getString(c.getColumnIndex("Roles"))) & Integer.parseInt(userType)) != 0) {
                                        matchPercents.add(new BasicNameValuePair(id, percent));
                                    }
                                }catch (Exception e) {
                                    // If Roles is not an integer, the parse throws and the role
                                    // must equal the code string exactly.
                                    if (userType.equals(c.getString(c.getColumnIndex("Roles")))) {
                                        matchPercents.add(new BasicNameValuePair(id, percent));
                                    }
                                }
                                break;
                        }
                    }
                    // The cursor is closed for every looked-up user, whether or not a row was
                    // found.
                    c.close();
                }
            }
        }

        // The ("no","match") pair replaces an empty result, and checkForMatches tests for it.
        if (matchPercents.isEmpty())
            matchPercents.add(new BasicNameValuePair("no","match"));
        return matchPercents;
    }

    @Override
    public void onBackPressed() {
        // Back always leaves this screen instead of opening the sliding menu.
        finish();
    }

    private void setupButtons() {
        checkForMatches();
    }

}
