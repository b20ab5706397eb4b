/*
 * Keeps PositionEventsTable in step with the server's position events for the current project.
 * update asks DAOBase's updateDBFromAPI for an array-shaped reply. getRestURL supplies the
 * endpoint built from RESTManager.PROJID and the stored GlobalPassword. The array overload of
 * updateInDB passes the whole array to _db.updateAllPositionEvents, and the object overload does
 * nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class PositionEventDAO extends DAOBase {

	public static final String TABLE = "PositionEventsTable";
	public static final String LOCAL_ID = "_id";
	public static final String ID = "PositionEventID";
	public static final String IMAGE = "Image";
	public static final String LINKTEXT = "LinkText";
	public static final String STARTTIME = "StartTime";
	public static final String REPEATING = "Repeating";
	public static final String USERID = "UserID";
	public static final String ONENTER = "OnEnter";
	public static final String URL = "Url";
	public static final String SORTORDER = "SortOrder";
	public static final String ENDTIME = "EndTime";
	public static final String EVENTIDS = "EventIds";
	public static final String HASVIEWED = "HasViewed";

	/**
	 * PositionEventID is UNIQUE, so SQLite refuses a second row with the same non-null ID unless
	 * the writing code uses a conflict clause.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
			LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
			ID+" TEXT UNIQUE, "+
			IMAGE+" TEXT, "+
			LINKTEXT+" TEXT, "+

			STARTTIME+" TEXT, "+
			REPEATING+" TEXT, "+
			USERID+" TEXT, "+
			ONENTER+" TEXT, "+
			URL+" TEXT, "+

			SORTORDER+" TEXT, "+
			ENDTIME+" TEXT, "+
			EVENTIDS+" TEXT, "+
			HASVIEWED+" TEXT);";

	public PositionEventDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String globalPassword = spHolder.getString("GlobalPassword");


		// lastUpdate is always sent as 0, regardless of what was fetched before.
		String resturl = "https://api.eventplatform.example/projects/" +RESTManager.PROJID+"/positionevents/iphone5?lastUpdate=0&globalPassword=" + globalPassword;

		// log the call without the global password
		Log.i("positionevent", resturl.split("&globalPassword=")[0]);
		// The returned URL, unlike the logged one, still carries the password.
		return resturl;
	}

	@Override
	public void updateInDB(JSONArray jsonArray) {
		_db.updateAllPositionEvents(jsonArray);
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

}
