/*
 * Stores info content rows (topic, sorting, content type, content, document link) and fills them
 * from the project's infocontents endpoint. update calls updateDBFromAPI with the ARRAY choice.
 * updateInDB then inserts each element one at a time through _db.insertInfo. getInfoByProjId
 * fetches the same endpoint directly with getJSONArray and reuses updateInDB, reporting success as
 * a boolean.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class InfoDAO extends DAOBase {

	public static final String	TABLE = "InfoTable";
	
	public static final String	LOCAL_ID 		= "_id";
	public static final String	ID 				= "InfoContentID";
	public static final String	HEADER 			= "Topic";
	public static final String	SORTING 		= "Sorting";
	public static final String	CONTENT_TYPE 	= "ContentType";
	public static final String	CONTENT 		= "Content";
	public static final String  DOCUMENT_LINK 	= "DocumentLink";
	
	public static final String  CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE			+ " (" +
												LOCAL_ID 		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
												ID 				+ " TEXT, " +
												HEADER 			+ " TEXT, " +
												SORTING 		+ " TEXT, " +
												CONTENT_TYPE 	+ " TEXT, " +
												CONTENT 		+ " TEXT, " +
												DOCUMENT_LINK 	+ " TEXT);" ;
	
	public InfoDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		// contentType is sent empty, and no lastUpdate is sent.
		return "https://api.eventapp.example/projects/"+ RESTManager.PROJID +"/infocontents?contentType=&globalPassword=" + GlobalPassword;
	}

	public String getRestURLForSingleProj(String id){
		// The id argument is not used, so every id yields the same address.
		String adress = "https://api.eventapp.example/projects/" + RESTManager.PROJID + "/infocontents";
		return adress;
	}

	@Override
	public void updateInDB(JSONArray response) {
		try {
			// Nothing is removed before inserting, so whether repeated syncs duplicate rows
			// depends on insertInfo.
			for(int i = 0, infoSize = response.length(); i < infoSize; i++) {
				_db.insertInfo(response.getJSONObject(i));
			}
		} catch (JSONException e) {
			// A JSONException stops the loop at the failing element; rows inserted before it stay.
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

	public boolean getInfoByProjId(String id) {
		// The id argument is not used, and this URL carries neither globalPassword nor lastUpdate.
		String url = "https://api.eventapp.example/projects/" + RESTManager.PROJID + "/infocontents";

		// With no network it returns false without a request; a null array from getJSONArray also
		// gives false, and true only follows a completed updateInDB.
		if (networkAvailable()) {
			JSONArray response = getJSONArray(url);
			if (response != null) {
				updateInDB(response);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
