/*
 * Fetches info-content records for a project from the REST API and inserts them into the local
 * MembersInfoTable. update() hands the fetch to the base class, which builds the address with
 * getRestURL() and passes the array it gets back to updateInDB. getInfoByProjId() does the same
 * fetch directly and reports whether an array arrived. Each array element goes to the database
 * helper one object at a time.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * Adapter and class for table MembersInfoTable.
 * <ul>
 * <li>ID = Web reference id</li>
 * <li>LOCAL_ID = Local database ID</li>
 * <li>HEADER = The title of the document</li>
 * <li>CONTENT = HTML-content of the document</li>
 * </ul>
 */
public class MembersInfoDAO extends DAOBase {
	public static final String LOCAL_ID = "_id";
	public static final String ID = "InfoContentID";
	public static final String HEADER = "Topic";
	public static final String SORTING = "Sorting";
	public static final String CONTENT_TYPE = "ContentType";
	public static final String CONTENT = "Content";
	public static final String ISDOWNLOADEDDATA = "isDownloadedData";
	public static final String DOCUMENT_LINK = "DocumentLink";

	public static final String TABLE = "MembersInfoTable";
	/**
	 * Every column except the autoincrement local key is TEXT, so web IDs and sort values are
	 * stored as strings. IF NOT EXISTS makes repeated calls do nothing once the table exists.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ HEADER + " TEXT, "
			+ SORTING + " TEXT, "
			+ CONTENT_TYPE + " TEXT, "
			+ CONTENT + " TEXT, "
			+ ISDOWNLOADEDDATA + " TEXT, "
			+ DOCUMENT_LINK + " TEXT);";

	public MembersInfoDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {

		String GLOBALPASS = spHolder.getString("GlobalPassword");
		return "https://api.eventapp.example/" + "projects/140" + "/infocontents" + "?lastUpdate=" + "0" + "&globalPassword=" + GLOBALPASS;
	}

	public String getRestURLForSingleProj(String projID) {

		return "https://api.eventapp.example/" + "projects/" + RESTManager.PROJID + "/infocontentsdeletethis";

	}
	@Override
	public void updateInDB(JSONArray jsonArray) {
		try{

			int infoSize = jsonArray.length();
			// Rows are inserted without clearing the table first. A JSONException at element i
			// ends the loop, leaving elements 0 to i-1 inserted.
			for (int i=0; i<infoSize;i++){
				_db.insertMembersInfo(jsonArray.getJSONObject(i));
			}

		}catch(JSONException e){

			e.printStackTrace();
		}

	}

	@Override
	public void updateInDB(JSONObject jsonObject) {

	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	public boolean getInfoByProjId(String projID){
		boolean result = false;

		String adress = "https://api.eventapp.example/" + "projects/" + RESTManager.PROJID + "/infocontents";

		// Returns false without any request when offline. An empty but non-null array still gives
		// true with nothing inserted.
		if(networkAvailable()){

			JSONArray infoArray = getJSONArray(adress);

			if(infoArray != null){
				updateInDB(infoArray);
				result = true;
			}

		}

		return result;

	}


}
