/*
 * Holds the selectable interest values of a project and sets a shared-preference flag once any
 * exist. update calls updateDBFromAPI with the ARRAY choice. The JSONArray overload of updateInDB
 * replaces all stored interests with the response and sets HAS_INTERESTS. The request URL carries
 * getLastChanged() and the global password.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

public class InterestDAO extends DAOBase {
	
	public static final String 	TABLE = "InterestsTable";

	public static final String 	LOCAL_ID					= "_id";
	public static final String 	LABEL						= "ValueLabel";
	public static final String 	ID							= "ProfileSettingValueID";
	
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   ID + " TEXT, " +
										  	   LABEL + " TEXT);";
	
	public InterestDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		return "https://api.eventapp.example/Projects/"+RESTManager.PROJID+"/ProfileSettingValues?lastUpdate="+getLastChanged()+"&globalPassword=" + GlobalPassword;
	}

	@Override
	public void updateInDB(JSONArray response) {
		try {
			int interestsSize = response.length();
			// An empty array leaves stored interests and the flag unchanged; with three rows
			// stored, a response of [] still keeps all three.
			if(interestsSize > 0){
				 // Rows are cleared before inserting, so a JSONException partway leaves a partial
				 // set and skips setting the flag.
				 _db.removeAllInterests();
				for(int i = 0; i < interestsSize; i++) {
					_db.insertInterest(response.getJSONObject(i));
				}
				// The app shows interests (automatch, profile, people) once the project has some
				spHolder.putBoolean(SPConstants.HAS_INTERESTS, true);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}
