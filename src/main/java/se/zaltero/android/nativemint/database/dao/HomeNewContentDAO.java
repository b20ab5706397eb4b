/*
 * Describes the home-screen content table and refreshes it from the project's contents endpoint.
 * update calls updateDBFromAPI with the ARRAY choice, matching the fact that only the JSONArray
 * overload of updateInDB does work. That overload hands the whole array to
 * _db.updateHomeNewContents in one call. The request URL carries the value from getLastChanged and
 * the stored global password.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class HomeNewContentDAO extends DAOBase {
	
	public static final String TABLE = "HomeNewContentTable";

	public static final String LOCAL_ID			= "_id";
		
	public static final String BG_IMAGE			= "BackgroundImg";		
	public static final String BUTTONINTERFACE 	= "ButtonInterface";
	public static final String BUTTONS			= "Buttons";
	public static final String CONTENT_TEXT		= "ContentText";
	public static final String LASTCHANGED		= "LastChanged";
	public static final String MENUID 			= "MenuID";
	public static final String MENU_TOPIC 		= "MenuTopic";
	public static final String HTMLINTERFACE	= "HtmlInterface";
	public static final String SORTING			= "Sorting";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   BG_IMAGE + " TEXT, " +
										  	   BUTTONINTERFACE + " TEXT, " +
										  	   BUTTONS + " TEXT, " +
										  	   CONTENT_TEXT + " TEXT, " +
										  	   LASTCHANGED + " TEXT, " +
										  	   MENUID + " TEXT, " +
										  	   MENU_TOPIC + " TEXT, " +
										  	   HTMLINTERFACE + " TEXT, " +
										  	   SORTING + " TEXT);";
	
	public HomeNewContentDAO(Context context) {
		// Keyed by the autoincrement local id rather than a server id.
		super(context, TABLE, LOCAL_ID);
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		// lastUpdate comes from getLastChanged(), unlike the beacon DAOs that fix it at 0, and
		// base64 is set to true.
		return "https://api.eventapp.example/projects/"+ RESTManager.PROJID+"/contents?base64=true&lastUpdate="+getLastChanged()+"&globalPassword=" + GlobalPassword;
	}
	
	public String getRestURLForSingleProj(String id) {
		// Returns an empty string for any id.
		return "";
	}
	
	@Override
	public void updateInDB(JSONArray response) {
		_db.updateHomeNewContents(response);
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}
