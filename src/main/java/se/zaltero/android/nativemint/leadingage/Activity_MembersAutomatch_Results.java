/*
 * Shows automatch results as swipeable pages: onCreate passes the raw automatch JSON and the user
 * type, module and colour extras from the intent to Adapter_Swipe on a ViewPager. Before that,
 * setupButtons calls checkForMatches, which parses the same JSON and sets one flag per category:
 * attendees, exhibitors, speakers and agendas. The profile manager has to exist before
 * setupButtons, since the extraction step uses it to skip the signed-in user's own match.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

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

public class Activity_MembersAutomatch_Results extends BaseMenuActivity {
	
	/**
	 * Each flag is false only when its category produced nothing but the ("no", "match")
	 * placeholder pair.
	 */
	private boolean attendees;
	private boolean exhibitors;
	private boolean speakers;
	private boolean agendas;

	private Intent intent;
	private Context context;		
	private ProfileManager profileMgr;
	
    ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_automatch_results);
		setupTopBar("Results", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2); 
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));

		// Created before setupButtons because extractCorrectDataFromJSON reads the signed-in
		// user's ID from it.
		profileMgr = new ProfileManager(this);

		setupButtons();
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		/* Set up slide adaptor */
		Adapter_Swipe adapterSwipe = new Adapter_Swipe(getSupportFragmentManager(), 
				getIntent().getStringExtra("automatch"), 
				getIntent().getStringExtra("userTypeName"), 
				getIntent().getStringExtra("userType"),
				getIntent().getStringExtra("moduleID"),
				getIntent().getStringExtra("moduleColor"),
				Activity_MembersAutomatch_Results.this);
		
		viewPager.setAdapter(adapterSwipe);
		
	}

	/**
	 * Only "left" is handled; it closes the screen.
	 */
	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (button.equals("left")) {

					finish();

				}
			}
		};

		return listener;
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Role codes "1", "2" and "8" select attendees, exhibitors and speakers from UserMatches;
	 * "agenda" reads EventMatches.
	 */
	private void checkForMatches() {
		JSONObject automatch = null;
		try {
			automatch = new JSONObject(getIntent().getStringExtra("automatch"));

		} catch (JSONException e) {
			e.printStackTrace();

		}
		
		ArrayList<NameValuePair> attendeePairs = extractCorrectDataFromJSON(automatch, "1");

		// extractCorrectDataFromJSON never returns an empty list, so index 0 always exists; the
		// placeholder pair means no match.
		attendees = (attendeePairs.get(0).getName().equals("no") && attendeePairs.get(0).getValue().equals("match")) ? false : true;

		ArrayList<NameValuePair> exhibitorPairs = extractCorrectDataFromJSON(automatch, "2");

		exhibitors = (exhibitorPairs.get(0).getName().equals("no") && exhibitorPairs.get(0).getValue().equals("match")) ? false : true;

		ArrayList<NameValuePair> speakerPairs = extractCorrectDataFromJSON(automatch, "8");

		speakers = (speakerPairs.get(0).getName().equals("no") && speakerPairs.get(0).getValue().equals("match")) ? false : true;

		ArrayList<NameValuePair> agendaPairs = extractCorrectDataFromJSON(automatch, "agenda");

		agendas = (agendaPairs.get(0).getName().equals("no") && agendaPairs.get(0).getValue().equals("match")) ? false : true;

	}
	
	/**
	 * Returns (id, match percent) pairs for one category, or a single ("no", "match") pair when
	 * nothing qualifies.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch, String userType) {
				
		JSONArray matches = new JSONArray();
		
		// Grab correct attendee category
		if (userType.equals("agenda")) {
	
			matches = automatch.optJSONArray("EventMatches");

		} else {

			matches = automatch.optJSONArray("UserMatches");
		}

		// A missing key yields an empty array, which ends up as the placeholder result.
		if (matches == null) {
			matches = new JSONArray();
		}

		ArrayList<NameValuePair> matchPercents = new ArrayList<NameValuePair>();
		DBWriter db = new DBWriter(this);

		String id;
		String percent;
		// Adjust for agendas
		if (userType.equals("agenda")) {

			for (int i = 0; i < matches.length(); i++) {
				
				id = matches.optJSONObject(i).optString("Eventid");
				percent = matches.optJSONObject(i).optString("Matchpercent");
				matchPercents.add(new BasicNameValuePair(id, percent));	
			}
			
		} else {
			
			for (int i = 0; i < matches.length(); i++) {
				
				id = matches.optJSONObject(i).optString("Userid");
				percent = matches.optJSONObject(i).optString("Matchpercent");
				
				// The signed-in user's own entry is skipped.
				if (!id.equals(profileMgr.getID())) {
					
					// Keep only known users whose role matches the requested user type
					Cursor c = db.getPersonByID(id);
					
					if (c.moveToFirst()) {

						// Roles is parsed as an int and compared to the requested type, so
						// userType "8" keeps only people whose Roles is 8; users not in the
						// database are dropped.
						if (Integer.parseInt(c.getString(c.getColumnIndex("Roles"))) == Integer.parseInt(userType)) {

							matchPercents.add(new BasicNameValuePair(id, percent));
							
						}

					}
					
					c.close();
				}
			}
		}
		
		if (matchPercents.isEmpty()) {
			
			matchPercents.add(new BasicNameValuePair("no", "match"));
		}
		
		return matchPercents;
	}

	private void setupButtons() {

		checkForMatches();

	}


}
