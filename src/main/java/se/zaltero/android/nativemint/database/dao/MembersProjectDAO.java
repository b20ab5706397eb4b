/*
 * Downloads the project's settings object and copies its fields into shared preferences, custom
 * labels and the sponsor-level table. getProject() does the work: it fetches getRestURL(), records
 * the last-changed marker from the response, parses the body, writes each setting and returns the
 * project's Updated array. update() instead passes OBJECT to the base class's updateDBFromAPI, and
 * this class's object handler is empty.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.util.Log;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Fetches the project settings from the API and stores them in the shared preferences.
 */
public class MembersProjectDAO extends DAOBase{

	public static final String TABLE = "ModuleTable";

	public MembersProjectDAO(Context context) {
		// Passes "none" as table and ID, because the settings go to preferences rather than to a
		// table this class creates.
		super(context, "none", "none");
	}

	@Override
	public String getRestURL() {

		String GLOBALPASS = spHolder.getString("GlobalPassword");
		getLastChanged();
		return "https://api.eventapp.example/" + "projects/" +  RESTManager.PROJID + "?lastChanged=" + getLastChanged() + "&globalPassword=" + GLOBALPASS;
	}

	@Override
	public void updateInDB(JSONArray jsonArray) {
	}

	@Override
	public void updateInDB(JSONObject jsonObject) {

	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.OBJECT);
	}

	@SuppressWarnings("unused")
	public JSONArray getProject() {
		JSONObject json = null;
		JSONArray updated = null;
		HttpResponse response = null;
		HttpEntity entity = null;
		String entityStr = null;
		String URL = this.getRestURL();
		EzLog.d(TAG, "JSONNULL - call: " + this.getRestURL() );
		if(networkAvailable()){
			response = EzHttp.getInstance(context).get(URL, context);
			logHeaders(response, URL);
			boolean statusOK = responseOK(response);
			if(statusOK){
				try {
					// The marker is taken from the response before the body is parsed, so it is
					// stored even when parsing then fails.
					setLastChanged(response);
					entity = response.getEntity();

					entityStr = EntityUtils.toString(entity);
					EzLog.d(TAG, "ZXC RESPONSE = " + entityStr);

					json = new JSONObject(entityStr);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}

			} else {
				// A non-OK status returns null at once. When offline, json stays null, so the
				// method also returns null.
				return updated;
			}
		}

		if (json!=null){

			// Any required key missing from the object throws here and skips every later write,
			// including Updated, so the method returns null. StartPageTemplate, ProjectTextLabel
			// and SponsorLevels are wrapped separately, so their absence does not stop the rest.
			try {
				spHolder.putString("FacebookFanPage", json.getString("FacebookFanPage"));
				spHolder.putString("TwitterPage", json.getString("TwitterPage"));
				spHolder.putString("Location", json.getString("Location"));
				spHolder.putString("ProjectDuration", json.getString("ProjectDuration"));
				spHolder.putString("ProjectName", json.getString("ProjectName"));
				spHolder.putString("GoogleMapsURL", json.getString("GoogleMapsURL"));
				spHolder.putInt("theme", json.getInt("TemplateID"));
				spHolder.putString("PreloadNetwork", json.getString("PreloadNetwork"));
				Log.i("preloadnetwork", json.getString("PreloadNetwork")+"");
				spHolder.putString("UpdateButtonColor", json.getString("UpdateButtonColor"));
				try{
					spHolder.putInt("StartPageTemplate", json.getInt("StartPageTemplate"));
					
				} catch(JSONException e){
					EzLog.e(TAG, "Failed to set startpageTemplate");
					e.printStackTrace();
				}
				spHolder.putBoolean("PublicEvent", json.getBoolean("PublicEvent"));
				spHolder.putBoolean("RequireLoginPage", json.getBoolean("RequireLoginPage"));

				// Each element is stored as a string, with one call per element. optInt gives 0
				// for a non-integer entry, so [1, "a", 3] yields "1", "0", "3".
				for(int i = 0 ; i < json.getJSONArray("AuthenticationMethods").length() ; i++ ){
					spHolder.putDIYArrayString("AuthenticationMethods", Integer.toString(json.getJSONArray("AuthenticationMethods")
							.optInt(i)));
				}

				try {
					CustomLabels customLabels = new CustomLabels(context);
					customLabels.setCustomLabels(json.getJSONArray("ProjectTextLabel"));
				} catch (JSONException e2) {
					e2.printStackTrace();
				}


				try{
					JSONArray sponsorlevelsArray = json.getJSONArray("SponsorLevels");
					// An empty SponsorLevels array leaves the stored levels as they are.
					if(sponsorlevelsArray.length() > 0){
						_db.updateAllSponsorLevels(sponsorlevelsArray);
					}

				} catch(JSONException e){
					e.printStackTrace();
				}




				updated = json.getJSONArray("Updated");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return updated;
	}


}
