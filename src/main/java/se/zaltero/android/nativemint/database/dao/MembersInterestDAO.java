/*
 * Keeps the local InterestsTable in step with the profile-setting values the API returns,
 * replacing the whole table on each non-empty response. update() lets the base class fetch from
 * getRestURL(), whose lastUpdate parameter comes from getLastChanged(), and the resulting array is
 * passed to updateInDB.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter and class for table InterestsTable.
 * <ul>
 * <li>ID = Web reference id</li>
 * <li>LOCAL_ID = Local database ID</li>
 * <li>LABEL = The name of the given interest</li>
 * </ul>
 */
public class MembersInterestDAO extends DAOBase{
	public static final String LOCAL_ID = "_id";
	public static final String ID = "ProfileSettingValueID";
	public static final String LABEL = "ValueLabel";

	public static final String TABLE = "InterestsTable";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ LABEL + " TEXT);";

	public MembersInterestDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {

		String GLOBALPASS = spHolder.getString("GlobalPassword");
		return "https://api.eventapp.example/" + "Projects/140" + "/ProfileSettingValues" + "?lastUpdate=" + getLastChanged() + "&globalPassword=" + GLOBALPASS;
	}

	@Override
	public void updateInDB(JSONArray jsonArray) {
		try{
			int interestsSize = jsonArray.length();
			// An empty array leaves the stored interests untouched. A non-empty one wipes them
			// first, so a parse failure partway through keeps only the rows inserted before it.
			if(interestsSize > 0){
				_db.removeAllInterests();//Removes all and adds them all again.
				for (int i=0; i<interestsSize;i++){
					_db.insertInterest(jsonArray.getJSONObject(i));
				}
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
}
