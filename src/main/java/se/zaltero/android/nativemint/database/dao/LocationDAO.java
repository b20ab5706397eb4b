/*
 * Stores agenda location names and records whether any exist. update calls updateDBFromAPI with
 * the ARRAY choice. The JSONArray overload passes the array to _db.updateLocations and then sets
 * HAS_AGENDA_LOCATIONS from the array's size.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

public class LocationDAO extends DAOBase {
	
	public static final String 	TABLE = "LocationsTable";

	public static final String 	ID_LOCAL				= "_id";
	public static final String 	NAME 					= "LocationName";
	
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   NAME + " TEXT);";
	
	public LocationDAO(Context context) {
		super(context, TABLE, "_id");
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		// The path uses the singular project segment, unlike the projects segment in the other
		// DAOs.
		return "https://api.eventapp.example/project/"+RESTManager.PROJID+"/locations" +"?globalPassword=" + GlobalPassword;
	}

	@Override
	public void updateInDB(JSONArray response) {
		_db.updateLocations(response);			
		// The flag follows the array length: [] sets it to false and one element sets it true. A
		// throw in updateLocations leaves the flag unchanged.
		spHolder.putBoolean(SPConstants.HAS_AGENDA_LOCATIONS, response.length() > 0);
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}
