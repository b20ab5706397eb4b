/*
 * Downloads the project's geofence rectangles and stores them locally. update calls
 * updateDBFromAPI with ARRAY, and the validated array reaches updateInDB, which hands it to
 * DBWriter.updateAllGeofences. The JSONObject overload is empty because only array bodies are
 * requested.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class GeofenceDAO extends DAOBase {
	public static final String TABLE = "GeofencesTable";

	public static final String LOCAL_ID = "_id";
	public static final String ID = "GeofenceID";
	public static final String EVENTS = "Events";
	public static final String X = "Xaxel";
	public static final String Y = "Yaxel";
	public static final String HEIGHT = "Height";
	public static final String WIDTH = "Width";
	public static final String BELONGS_TO = "FloorPlanID";

	/**
	 * GeofenceID is UNIQUE, so the table can't hold two rows with the same server id. Position and
	 * size columns are TEXT.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE +" ("
		+ GeofenceDAO.LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ GeofenceDAO.ID + " TEXT UNIQUE, "
        + GeofenceDAO.X + " TEXT, "
        + GeofenceDAO.Y + " TEXT, "
        + GeofenceDAO.HEIGHT + " TEXT, "
        + GeofenceDAO.WIDTH + " TEXT, "
        + GeofenceDAO.EVENTS + " TEXT, "
        + GeofenceDAO.BELONGS_TO + " TEXT);";

	public GeofenceDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		
		
		String globalPassword;
		
		globalPassword = spHolder.getString("GlobalPassword");

        // lastUpdate is fixed to 0 and getLastChanged is not used. The stored global password is
        // appended directly after globalPassword=.
        return "https://api.eventplatform.example/projects/" +RESTManager.PROJID + "/geofences/iphone5?lastUpdate=0&globalPassword=" + globalPassword;
		
	}
	@Override
	public void updateInDB(JSONArray array){
        _db.updateAllGeofences(array);

	}
    @Override
    public void updateInDB(JSONObject object) {

    }

	@Override
	public boolean update(){
		return updateDBFromAPI(ResponseJSON.ARRAY);
			
	}
}
