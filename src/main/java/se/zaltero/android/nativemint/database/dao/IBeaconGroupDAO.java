/*
 * Keeps beacon groups, each with its beacon ids and position event ids stored as text, and
 * refreshes them from the project's beacon groups endpoint. update calls updateDBFromAPI with the
 * ARRAY choice, and the JSONArray overload passes the whole array to _db.updateAllIbeaconGroups.
 * The JSONObject overload does nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class IBeaconGroupDAO extends DAOBase {
	
	public static final String 	TABLE = "IbeaconGroupsTable";

	public static final String 	LOCAL_ID						= "_id";
	public static final String 	ID 								= "BeaconGroupID";
	public static final String 	BEACONIDS						= "BeaconIds";
	public static final String 	POSITIONEVENTIDS				= "PositionEventIds";
	
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   ID + " TEXT UNIQUE, " +
										  	   BEACONIDS + " TEXT, " +
										  	   POSITIONEVENTIDS + " TEXT);";

	
	public IBeaconGroupDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		// The path carries a fixed iphone5 segment, and lastUpdate is fixed at 0.
		return "https://api.eventapp.example/projects/"+ RESTManager.PROJID +"/beacongroups/iphone5?lastUpdate=0&globalPassword=" + GlobalPassword;
	}
	
	@Override
	public void updateInDB(JSONArray response) {
		_db.updateAllIbeaconGroups(response);
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}
