/*
 * Handles participant records for the project: bulk refresh of PersonTable, creating a user,
 * updating a profile and looking up whether a user already exists. update() lets the base class
 * fetch the participants array from getRestURL() and passes it whole to the database helper
 * through updateInDB. The other methods build their own URL from RESTManager.PROJID, check
 * networkAvailable() first and report failure through return values rather than exceptions.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * Adapter and class for table PersonTable.
 * <ul>
 * <li>ID = Web reference id</li>
 * <li>LOCAL_ID = Local database ID</li>
 * </ul>
 */
public class MembersNewUserDAO extends DAOBase{
	private final String TAG = getClass().getSimpleName();
	public static final String LOCAL_ID = "_id";
	public static final String ID = "UserID";
	public static final String NAME_FIRST = "FirstName";
	public static final String NAME_LAST = "LastName";
	public static final String COUNTRY = "Country";
	public static final String CITY = "City";
	public static final String PHONEAREACODE = "PhoneAreaCode";
	public static final String MAPLOCATIONS = "MapLocations";
	public static final String USSTATE = "USstate";
	public static final String ZIPCODE = "ZipCode";
	public static final String ADDRESS = "Address";

	public static final String TABLE = "PersonTable";
	/**
	 * Shares the PersonTable name with MembersUserDAO. Because of IF NOT EXISTS, whichever
	 * statement runs first fixes the columns and the other does nothing.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ NAME_FIRST + " TEXT, "
			+ NAME_LAST + " TEXT, "
			+ COUNTRY + " TEXT, "
			+ CITY + " TEXT, "
			+ PHONEAREACODE + " TEXT, "
			+ MAPLOCATIONS + " TEXT, "
			+ USSTATE + " TEXT, "
			+ ZIPCODE + " TEXT, "
			+ ADDRESS + " TEXT);";
	public MembersNewUserDAO(Context context) {
		super(context, TABLE, ID);
	}


	@Override
	public String getRestURL() {
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		String adress = "https://api.eventapp.example/"  + "Projects/140" + "/participants?globalPassword=" + GLOBALPASS;
		return adress;
	}

	@Override
	public void updateInDB(JSONArray jsonArray) {
		_db.updateAllNewMembers(jsonArray);
	}

	@Override
	public void updateInDB(JSONObject jsonObject) {

	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	public String createNewUser(JSONObject newUser) {
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		String URL = "https://api.eventapp.example/" + "Projects/" + RESTManager.PROJID + "/participants" + "?globalPassword=" + GLOBALPASS;
		
		// Return values: "-1" when offline, and the raw server response when the post succeeds.
		// When the post throws, the result is the empty string, since the catch leaves response
		// unchanged.
		String response = "";
		//Check access.
		if(networkAvailable()){
			EzLog.d(TAG, "Attemting to send JSON");
			try {
				//Send data to the API using http post.
				 response = EzHttp.getInstance(context).postJson(URL, newUser);
				EzLog.d(TAG, "Responsex from create new user = " + response);
			} catch (Exception e) {
				EzLog.d(TAG, "Failed to get UserID from the JSONObject going into new user in rest call..");
				e.printStackTrace();
			}
		} else {
			response = "-1";
		}

		return response;
	}
	public JSONObject getUser(String userID){
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		String URL = "https://api.eventapp.example/" + "users/" + "projects/" + RESTManager.PROJID;

		return getJSONObject(URL);
	}


	public boolean updateProfile(JSONObject updatedProfile, String base64Auth){
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		String URL = "https://api.eventapp.example/"  + "Projects/" +RESTManager.PROJID+ "/participants?globalPassword=" + GLOBALPASS;

		// Stays false when offline or when a NullPointerException is caught. Otherwise it carries
		// the helper's boolean result for the authenticated PUT.
		boolean resultOK = false;
		//Check access.
		if(networkAvailable()){
			try{
			EzLog.d(TAG, "updateProfile() adress = " + URL);
			EzLog.d(TAG, "updateProfile() updatedProfiler = " + updatedProfile);

				resultOK = EzHttp.getInstance(context).putJsonObjectWithAuthReturnBoolean(URL, updatedProfile, base64Auth);
				EzLog.d(TAG, "updateProfile() resultOK = " + resultOK);
			} catch(NullPointerException ne){
				ne.printStackTrace();
			}
		} 	
		return resultOK;
	}

	public String checkIfUserExists(String email, String fbID, String linkedinID, String twitterID){
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		String resultFB = null;

		// Null identifiers are replaced by "x" so every query parameter is present. Each value is
		// then percent-encoded by Uri.encode before being joined into the query.
		if(email == null){
			email = "x";
		}
		if(fbID == null){
			fbID = "x";
		}
		if(linkedinID == null){
			linkedinID = "x";
		}
		if(twitterID == null){
			twitterID = "x";
		}
		String URL =  "https://api.eventapp.example/"+"projects/"+RESTManager.PROJID + "/userids?email="+Uri.encode(email)+"&facebook="+Uri.encode(fbID)+"&linkedin="+Uri.encode(linkedinID)+"&twitter="+Uri.encode(twitterID)+"&orCondition=true";

		if(networkAvailable()){
			resultFB = getStringFromAPI(URL);

			EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + resultFB);

			if(resultFB != null){
				try{
					//Throws NumberFormatException if resultFB is not a number.
					int result = Integer.valueOf(resultFB);
					// Only numeric replies get here. A reply longer than one character is returned
					// as the user ID, for example "1234". Exactly "0" means no match. A single
					// other digit such as "7" falls through to "-1".
					if(resultFB.length()>1){
						EzLog.d(TAG, "Returning true. User exists.");
						return resultFB;//Returns the user ID.
					} else if (resultFB.equals("0")) {
						EzLog.d(TAG,"Returning false. No user exists.");
						return "0";
					} 

				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				EzLog.d(TAG, "Returning false because the result was neither 1 or 0. Response = " + resultFB);
				return "-1";
			}
		} 
		// Reached when offline or when the body is null, so callers get the same "-1" as for an
		// unreadable reply.
		return "-1";
	}

}
