/*
 * Turns an automatch JSON string into the pages of a swipeable pager. The constructor parses the
 * string once and builds pages in a fixed order: attendee, exhibitor and speaker matches, then
 * events, then offers. A page is added only when it has content. Each page is told its own index
 * and given the shared fragments list, which getItem and getCount read. The person pages come from
 * extractCorrectDataFromJSON, which keeps only the matches whose stored person has the wanted
 * role.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_Agenda;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_Offer;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_Page_Result;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels.FragmentLabel;

/**
 * Pager adapter holding the automatch result pages.
 */

public class Adapter_Swipe extends FragmentStatePagerAdapter {

	private boolean isFromMemberApp = true;

	/**
	 * Pages in display order. A page's index here is the position passed to it through
	 * setPosition.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String automatch;
	/**
	 * Per-page matches, held as pairs of user ID and match percent.
	 */
	ArrayList<NameValuePair> exctractedAttendeesMatches = null, exctractedExhibitorsMatches = null, exctractedSpeakerMatches = null;
	/**
	 * Created together with the adapter, but added as pages only when the JSON has events or
	 * offers. They receive the raw JSON string, not parsed arrays.
	 */
	Fragment_Automatch_Agenda agendaFrag = new Fragment_Automatch_Agenda();
	Fragment_Automatch_Offer offerFrag = new Fragment_Automatch_Offer();

	private String userTypeName;
	private String userType;
	private String moduleID;
	private String moduleColor;
	private Activity activity;
	private CustomLabels customLabels;
	private ProfileManager profileManager;

	public Adapter_Swipe(FragmentManager fm, String automatch, String userTypeName, String userType, String moduleID, String moduleColor, Activity activity) {
		super(fm);

		this.automatch = automatch;
		this.userTypeName = userTypeName;
		this.userType = userType;
		this.moduleID = moduleID;
		this.moduleColor = moduleColor;
		this.activity = activity;
		this.customLabels = new CustomLabels(activity);
		if (isFromMemberApp) {
		}
		this.profileManager = new ProfileManager(activity);

		JSONArray offersArray = null, agendaArray = null;
		JSONObject autoObject = null;
		try {
			// If the JSON parses but "OfferMatches" or "EventMatches" is missing, autoObject is
			// non-null while the missing array stays null. The person pages are still built, but
			// the page for a missing array is left out.
			autoObject = new JSONObject(automatch);
			offersArray = autoObject.optJSONArray("OfferMatches");
			agendaArray = autoObject.optJSONArray("EventMatches");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Role "1" feeds the page labelled people, "2" the exhibitors page and "8" the speakers
		// page.
		exctractedAttendeesMatches = extractCorrectDataFromJSON(autoObject, "1");
		exctractedExhibitorsMatches = extractCorrectDataFromJSON(autoObject, "2");
		exctractedSpeakerMatches = extractCorrectDataFromJSON(autoObject, "8");

		if (autoObject != null && exctractedAttendeesMatches.size() > 0) {
			Fragment_Automatch_Page_Result pf = new Fragment_Automatch_Page_Result();
			pf.setContent(moduleID, moduleColor, customLabels.getCustomLabel(FragmentLabel.PEOPLE), false, exctractedAttendeesMatches);
			fragments.add(pf);
			// The position is set after adding, so it equals the page's index in fragments.
			pf.setPosition(fragments.size() - 1);
			pf.setFraments(fragments);
		}

		if (autoObject != null && exctractedExhibitorsMatches.size() > 0) {
			Fragment_Automatch_Page_Result pf = new Fragment_Automatch_Page_Result();
			pf.setContent(moduleID, moduleColor, customLabels.getCustomLabel(FragmentLabel.EXHIBITORS), true, exctractedExhibitorsMatches);
			fragments.add(pf);
			pf.setPosition(fragments.size() - 1);
			pf.setFraments(fragments);
		}

		if (autoObject != null && exctractedSpeakerMatches.size() > 0) {
			Fragment_Automatch_Page_Result pf = new Fragment_Automatch_Page_Result();
			pf.setContent(moduleID, moduleColor, customLabels.getCustomLabel(FragmentLabel.SPEAKERS), false, exctractedSpeakerMatches);
			fragments.add(pf);
			pf.setPosition(fragments.size() - 1);
			pf.setFraments(fragments);
		}

		if (agendaArray != null && agendaArray.length() > 0) {
			agendaFrag.setContent(automatch, moduleID, moduleColor, customLabels.getCustomLabel2("Events"));
			fragments.add(agendaFrag);
			agendaFrag.setPosition(fragments.size() - 1);
			agendaFrag.setFraments(fragments);
		}

		if (offersArray != null && offersArray.length() > 0) {
			offerFrag.setContent(automatch, moduleID, moduleColor, customLabels.getCustomLabel2("Offers"));
			fragments.add(offerFrag);
			offerFrag.setPosition(fragments.size() - 1);
			offerFrag.setFraments(fragments);
		}
	}

	/**
	 * Reads "UserMatches". When the object is null or the array is missing, the loop runs zero
	 * times and an empty list comes back. An entry that can't be read keeps an empty user ID and
	 * is then looked up like any other.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch, String userRole) {
		JSONArray matchvisitors = new JSONArray();
		try {
			if (automatch != null) {
				matchvisitors = automatch.getJSONArray("UserMatches");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> visitorMatchesPercent = new ArrayList<NameValuePair>();
		DBWriter db = new DBWriter(activity);
		for (int i=0; i<matchvisitors.length();i++) {
			String userID = "", matchPercent="";
			try {
				userID = matchvisitors.getJSONObject(i).getString("Userid");
				matchPercent = matchvisitors.getJSONObject(i).getString("Matchpercent");		
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The signed-in user's own match is skipped. Only IDs found in the local database are
			// kept.
			if (!userID.equals(profileManager.getID())) {
				Cursor c = db.getPersonByID(userID);
				if (c.moveToFirst()) {
					// For members, Roles must equal the role string exactly. Otherwise Roles is
					// treated as a bit set: Roles "10" matches role 2 and role 8 (10 & 8 = 8), so
					// that person appears on both pages.
					if(userTypeName != null && userTypeName.equals("members")){

						if (c.getString(c.getColumnIndex("Roles")).equals(userRole)) {
							visitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
						}

					} else {
						// Then we check the roles of the person
						if ((Integer.parseInt( c.getString( c.getColumnIndex("Roles")) ) & Integer.parseInt(userRole)) != 0  ) {
							visitorMatchesPercent.add(new BasicNameValuePair(userID, matchPercent));
						}
					}
				}
				c.close();
			}
		}
		db.close();
		return visitorMatchesPercent;
	}

	public void setIsFromMember(boolean isFromMember){
		this.isFromMemberApp = isFromMember;
	}
	
	/**
	 * Returns a page built in the constructor. No page is created here.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment f = fragments.get(position);
		return f;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
