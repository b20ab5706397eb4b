/*
 * Keeps beacon identifiers (proximity UUID, major, minor) in a local table and refreshes them from
 * the project's beacons endpoint. update calls updateDBFromAPI with the ARRAY choice, and the
 * JSONArray overload passes the whole array to _db.updateAllIbeacons. The JSONObject overload does
 * nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class IBeaconDAO extends DAOBase {
	
	public static final String 	TABLE = "IbeaconsTable";

	public static final String 	LOCAL_ID						= "_id";
	public static final String 	ID 								= "BeaconID";
	public static final String 	IBEACONPROXIMITYUUID			= "ProximityUUID";
	public static final String 	IBEACONMAJOR 					= "Major";
	public static final String 	IBEACONMINOR					= "Minor";
	
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   ID + " TEXT UNIQUE, " +
										  	   IBEACONPROXIMITYUUID + " TEXT, " +
										  	   IBEACONMAJOR + " TEXT, " +
										  	   IBEACONMINOR + " TEXT);";

	
	public IBeaconDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		// lastUpdate is fixed at 0 here instead of using getLastChanged().
		return "https://api.eventapp.example/projects/"+ RESTManager.PROJID +"/beacons?lastUpdate=0&globalPassword=" + GlobalPassword;
	}
	
	@Override
	public void updateInDB(JSONArray response) {
		_db.updateAllIbeacons(response);
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}
