/*
 * Mirrors the project's push notifications into PushMessagesTable. update asks DAOBase's
 * updateDBFromAPI for an array-shaped reply, and getRestURL supplies the push endpoint. The array
 * overload of updateInDB passes the whole array to _db.updateAllPushMessages, and the object
 * overload does nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

/**
 * Class that access for the database table of push notifications
 *
 */
public class PushMessagesDAO extends DAOBase {

    public static final String TABLE = "PushMessagesTable";
    public static final String LOCAL_ID = "_id";
    public static final String ID = "Id";
    public static final String DATECREATED = "DateCreated";
    public static final String MESSAGE = "Message";
    public static final String TOPIC = "Topic";
    public static final String HASVIEWED = "HasViewed";


    /**
     * Id is UNIQUE, so SQLite rejects a second row with the same non-null notification Id unless
     * the writing code uses a conflict clause.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
            LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            ID+" TEXT UNIQUE, "+
            DATECREATED+" TEXT, "+
            MESSAGE+" TEXT, "+
            TOPIC+" TEXT);";
    public PushMessagesDAO(Context context) {
        super(context, TABLE, ID);
    }
    
    @Override
    public String getRestURL() {
		spHolder.getString("GlobalPassword");

		DBWriter db = new DBWriter(context);
        db.getLatestNotificationDate();

		// lastUpdate is always 0, and unlike the project and position-event URLs, no
		// globalPassword parameter is sent.
		String resturl = "https://api.eventplatform.example/projects/"+RESTManager.PROJID+"/push?lastUpdate=0";
		Log.i("resturl",resturl);
        return resturl;
    }

	@Override
    public void updateInDB(JSONArray response) {
		// The whole reply array is handed over in one call, without filtering here.
		_db.updateAllPushMessages(response);
    }
	@Override
    public void updateInDB(JSONObject response) {
    }
	@Override
    public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
    }

}
