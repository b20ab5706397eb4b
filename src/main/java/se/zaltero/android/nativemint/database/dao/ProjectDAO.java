/*
 * Fetches the project's settings from the server and writes them mostly into shared preferences
 * through spHolder, with sponsor levels going to _db. getRestURL builds the project URL from
 * RESTManager.PROJID, getLastChanged() and the stored GlobalPassword. getProject uses that URL for
 * the full settings load, while setProject queries RESTManager.PROJID_FOR_NOTES and stores only
 * the two theme colours. Both methods call setLastChanged on an OK reply before reading the body,
 * so it takes effect even when parsing then fails.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.util.Log;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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
 * Class that access for the "static" infomration about the application(background color, welcome message etc) project id, last update
 *
 */
public class ProjectDAO extends DAOBase {
	/**
	 * Passes "none" for both the table and the key column, because this class stores its data
	 * through spHolder and _db.
	 */
	public ProjectDAO(Context context) {
		super(context, "none", "none");
	}

	public static final String TABLE = "ModuleTable";

	@Override
	public String getRestURL() {
		String globalPassword = spHolder.getString("GlobalPassword");
		getLastChanged();
		// The password is the final parameter, so cutting the string at "&globalPassword=" leaves
		// a URL that can be logged without it.
		String restURL = "https://api.eventplatform.example/projects/"+ RESTManager.PROJID +"?lastChanged="+ getLastChanged()+"&globalPassword=" +globalPassword;
		return restURL;
	}

	@Override
	public void updateInDB(JSONArray response) {
		
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.OBJECT);
	}

	/**
	 * Function that sets information in the shared preference holder for different module properties.
	 * @return whether the project request succeeded
	 */
	public boolean setProject(){
		JSONObject jObj = null;
		boolean success = false;
		String globalPassword = spHolder.getString("GlobalPassword");
		// Uses PROJID_FOR_NOTES, not PROJID, so this request reads a different project id than
		// getRestURL does.
		String URL = "https://api.eventplatform.example/projects/"+RESTManager.PROJID_FOR_NOTES+"?lastChanged="+getLastChanged()+"&globalPassword=" + globalPassword;
		// log the call without the global password
		EzLog.d(TAG, "JSONNULL - call: " + getRestURL().split("&globalPassword=")[0]);
		
		if(networkAvailable()){
			HttpResponse response = EzHttp.getInstance(context).get(URL, context);
			logHeaders(response, URL);
			// success reflects only the HTTP check. It stays true below even if the body cannot be
			// parsed or the colour keys are missing. When offline it stays false and nothing is
			// written.
			success = responseOK(response);

			if(success){
				try {
					setLastChanged(response);
					
					HttpEntity jsonReply = response.getEntity();
					String jsonString = EntityUtils.toString(jsonReply);
					EzLog.d(TAG, "ZXC RESPONSE = "+jsonString);
					// Any of the four caught exceptions leaves jObj null, and the next check then
					// returns true early.
					jObj = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				if(jObj == null) return success;

				try {
					// If ThemeColor is missing, getString throws before either colour is stored;
					// if only ThemeSecondColor is missing, ThemeColor has already been saved.
					spHolder.putString("ThemeColor", jObj.getString("ThemeColor"));
					spHolder.putString("ThemeSecondColor", jObj.getString("ThemeSecondColor"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * Fetches the project settings and stores them in the shared preferences.
	 * @return The "Updated" JSONArray of the response, or null if the request or parsing failed
	 */
	public JSONArray getProject(){
		JSONObject jObj = null; 
		String URL = getRestURL();
		// log the call without the global password
		EzLog.d(TAG, "JSONNULL - call: " + getRestURL().split("&globalPassword=")[0]);
		JSONArray jArr = null;
		
		if(networkAvailable()){}

		// When offline, no request is made and null is returned.
		if (!networkAvailable()){
		} else {

			HttpResponse response = EzHttp.getInstance(context).get(URL, context);
			logHeaders(response, URL);

			Map<String,String> returnParams = new HashMap<String, String>();
			String jsonString = "";
			if(responseOK(response)){
				try {
					setLastChanged(response);

					HttpEntity jsonReply = response.getEntity();
					jsonString = EntityUtils.toString(jsonReply);
					EzLog.d(TAG, "ZXC RESPONSE = " + jsonString);
					jObj = new JSONObject(jsonString);

					returnParams.put("URL" , URL);
					returnParams.put( "HttpResponse Status line" , response.getStatusLine().toString());
					returnParams.put( "HttpResponse Protocol version" , response.getProtocolVersion().toString());
					returnParams.put( "Response Data" , jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
					returnParams.put( "JSONException" , e.getMessage());
				} catch (ParseException e) {
					e.printStackTrace();
					returnParams.put( "ParseException" , e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					returnParams.put( "IOException" , e.getMessage());
				} catch (NullPointerException e) {
					e.printStackTrace();
					returnParams.put( "NullPointerException" , e.getMessage());
				}

				// A body that could not be read or parsed returns null here; a non-OK reply skips
				// to the end and also returns null.
				if(jObj == null) return jArr;

				// Every key read directly in this block is required. The first missing or mistyped
				// key throws to the outer catch, which keeps the keys stored before it and makes
				// the method return null. For example, a reply without TwitterPage stores only
				// FacebookFanPage.
				try {
					spHolder.putString("FacebookFanPage", jObj.getString("FacebookFanPage"));
					spHolder.putString("TwitterPage", jObj.getString("TwitterPage"));
					spHolder.putString("Location", jObj.getString("Location"));
					spHolder.putString("ProjectDuration", jObj.getString("ProjectDuration"));
					spHolder.putString("ProjectName", jObj.getString("ProjectName"));
					
					spHolder.putString("GoogleMapsURL", jObj.getString("GoogleMapsURL"));
					spHolder.putInt("theme",jObj.getInt("TemplateID"));
					spHolder.putString("PreloadNetwork", jObj.getString("PreloadNetwork"));
					Log.i("preloadnetwork","ProjectDAO: " + jObj.getString("PreloadNetwork"));
					spHolder.putString("UpdateButtonColor", jObj.getString("UpdateButtonColor"));
					spHolder.putString("ThemeColor", jObj.getString("ThemeColor"));
					spHolder.putString("ThemeSecondColor", jObj.getString("ThemeSecondColor"));
					spHolder.putString("TimeZoneID", jObj.getString("TimeZoneID"));



					Log.i("THEMECOLOR",""+jObj.getString("ThemeColor"));
					try {
						// StartPageTemplate has its own catch, so a reply without it still goes on
						// to the remaining keys.
						spHolder.putInt("StartPageTemplate",jObj.getInt("StartPageTemplate"));
					} catch(JSONException e){
						EzLog.e(TAG,"Failed to set startpageTemplate");
						e.printStackTrace();
					}
					// UpdateButtonColor is stored twice, under UpdateButtonColor and under
					// buttonColor.
					spHolder.putString("buttonColor", jObj.getString("UpdateButtonColor"));
					spHolder.putBoolean("PublicEvent", jObj.getBoolean("PublicEvent"));
					spHolder.putBoolean("RequireLoginPage", jObj.getBoolean("RequireLoginPage"));
					spHolder.putString("ProjectID", jObj.getString("ProjectID"));
					// Each entry of AuthenticationMethods goes to putDIYArrayString as a decimal
					// string. optInt gives 0 for an entry that is not numeric, so [1, "x"] yields
					// "1" and then "0".
					for(int j=0; j<jObj.getJSONArray("AuthenticationMethods").length(); j++){
						spHolder.putDIYArrayString("AuthenticationMethods", Integer.toString(jObj.getJSONArray("AuthenticationMethods").optInt(j)));
					}

					try {
						// Labels and sponsor levels each have their own catch, so a missing
						// ProjectTextLabel or SponsorLevels array does not stop the remaining
						// settings.
						CustomLabels cl = new CustomLabels(context); 
						cl.setCustomLabels(jObj.getJSONArray("ProjectTextLabel"));
						Log.i("customlabel",""+jObj.getJSONArray("ProjectTextLabel"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					try {
						JSONArray jarr = jObj.getJSONArray("SponsorLevels");
						// An empty SponsorLevels array skips the database call entirely.
						if(jarr.length() > 0) _db.updateAllSponsorLevels(jarr);
					}
					catch (JSONException e2) { e2.printStackTrace(); }

					spHolder.putBoolean("UseIndoorPositioning", jObj.getBoolean("UseIndoorPositioning"));
					spHolder.putBoolean("UseNativeCamera", jObj.getBoolean("UseNativeCamera"));
					// The Updated array is returned only when every required key above was read; a
					// missing Updated key also ends in null.
					return jObj.getJSONArray("Updated");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else{
				returnParams.put( "URL" , URL);
				returnParams.put( "HttpResponse Status line" , "null");
				returnParams.put( "Response Data" , jsonString);
			}
		}
		return jArr;
	}

}
