/*
 * Defines PersonTable's full column set and the participant operations: bulk refresh, account
 * creation, single-user fetch, profile update and lookup of an existing account. update() lets the
 * base class fetch the participants array from getRestURL() and hands it whole to the database
 * helper via updateInDB. The other calls each build a URL from RESTManager.PROJID and check
 * networkAvailable() before sending. They signal failure through return values: "-1" or an empty
 * string for the string methods, and false for the profile update.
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
public class MembersUserDAO extends DAOBase{
	private final String TAG = getClass().getSimpleName();
	
	public static final String LOCAL_ID = "_id";
	public static final String ID = "UserID";
	public static final String NAME_FIRST = "FirstName";
	public static final String NAME_LAST = "LastName";
	public static final String TITLE = "Title";
	public static final String COMPANY = "CompanyName";
	public static final String DESCRIPTION = "Description";
	public static final String IMAGE_URL = "UserPicture";
	public static final String IMAGE_BASE64 = "UserPictureBase64";
	public static final String COUNTRY = "Country";
	public static final String CITY = "City";
	public static final String PHONE = "Phone";
	public static final String PHONEAREACODE = "PhoneAreaCode";
	public static final String EMAIL = "Email";
	public static final String INTERESTS = "UserProfileSettings";
	public static final String TWITTER = "UserTwitter";
	public static final String FACEBOOK = "UserFacebook";
	public static final String FACEBOOK_UID = "FbUserID";
	public static final String LINKEDIN = "LinkedInID";
	public static final String PASSWORD = "Password";
	public static final String ADMIN_LVL_ID = "AdminLvlID";
	public static final String DATECREATED = "DateCreated";
	public static final String BUSINESSCARD_SYNCED = "isSynced";
	public static final String FRIENDS = "UserRelations";
	public static final String IS_FRIEND = "isFriend";
	public static final String OTHERSYSTEMID = "OtherSystemUserID";
	public static final String CONFIRMATIONCODE = "ConfirmationCode";
	public static final String MAPLOCATIONS = "MapLocations";
	public static final String USSTATE = "USstate";
	public static final String ZIPCODE = "ZipCode";
	public static final String ADDRESS = "Address";
	public static final String GUID = "GUID";
	public static final String NETWORK_ACTIVATED = "NetworkActivated";
	public static final String STAND_NO = "StandNo";
	public static final String DOCUMENT_LINK = "DocumentLink";
	public static final String USERTYPE = "UserType";
	public static final String GRADE = "Grade";
	public static final String USEREVENTS = "UserEvents";
	public static final String PROJECT_USERS = "ProjectUsers";
	public static final String TESTUSER = "TestUser";
	public static final String LOGOTYPE_URL =  "Logotype";
	public static final String LOGOTYPE_BASE64 = "LogotypeBase64";
	public static final String HOMEPAGE = "UserHomepage";
	public static final String NAME = "UserName";
	public static final String LINKEDINPAGE = "LinkedInPage";
	public static final String ADDRESS2 = "AddressLine2";
	public static final String CATEGORY = "Category";
	public static final String SHOWCHECKIN ="ShowCheckIn";
	public static final String INSTAGRAMPAGE = "InstagramPage";
	public static final String ROLES = "Roles";
	public static final String GRIPID = "GripId";
	public static final String AUTOMATCH = "automatch";

	public static final String TABLE = "PersonTable";
	
	/**
	 * Every column is TEXT except the autoincrement local key and ROLES, which is INTEGER.
	 * MembersNewUserDAO declares the same table name with fewer columns, and with IF NOT EXISTS
	 * the statement that runs first decides which columns exist.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
		    + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		    + ID + " TEXT, "
			+ NAME_FIRST + " TEXT, "
			+ NAME_LAST + " TEXT, "
			+ TITLE + " TEXT, "
			+ COMPANY + " TEXT, "
			+ DESCRIPTION + " TEXT, "
			+ IMAGE_URL + " TEXT, "
			+ IMAGE_BASE64 + " TEXT, "
			+ COUNTRY + " TEXT, "
			+ CITY + " TEXT, "
			+ PHONE + " TEXT, "
			+ PHONEAREACODE + " TEXT, "
			+ EMAIL + " TEXT, "
			+ INTERESTS + " TEXT, "
			+ TWITTER +" TEXT, "	
			+ FACEBOOK + " TEXT, "
			+ FACEBOOK_UID + " TEXT, "
			+ LINKEDIN + " TEXT, "
			+ ADMIN_LVL_ID + " TEXT, "
			+ DATECREATED + " TEXT, "
			+ GUID + " TEXT, "
			+ NETWORK_ACTIVATED + " TEXT, "
			+ PASSWORD + " TEXT, "
			+ PROJECT_USERS + " TEXT, "
			+ STAND_NO + " TEXT, "
			+ TESTUSER + " TEXT, "
			+ USEREVENTS + " TEXT, "
			+ USERTYPE + " TEXT, "
			+ IS_FRIEND + " TEXT, "
			+ BUSINESSCARD_SYNCED + " TEXT, "
			+ MAPLOCATIONS + " TEXT, "
			+ OTHERSYSTEMID + " TEXT, "
			+ CONFIRMATIONCODE + " TEXT, "
			+ USSTATE + " TEXT, "
			+ ZIPCODE + " TEXT, "
			+ ADDRESS + " TEXT, "
			+ DOCUMENT_LINK + " TEXT, "
			+ GRADE + " TEXT, "
			+ LOGOTYPE_URL + " TEXT, "
			+ LOGOTYPE_BASE64 + " TEXT, "
			+ LINKEDINPAGE + " TEXT, "
			+ HOMEPAGE + " TEXT, "
			+ SHOWCHECKIN + " TEXT, "
			+ ADDRESS2 + " TEXT, "
			+ CATEGORY + " TEXT, "
			+ INSTAGRAMPAGE + " TEXT, "
			+ ROLES + " INTEGER, "
			+ GRIPID + " TEXT, "
			+ AUTOMATCH + " TEXT);";
	public MembersUserDAO(Context context) {
		// Passes the table name and the UserID column to the base class.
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
		// The whole array goes to the database helper in one call, so how existing rows are
		// matched or replaced is decided there.
		_db.updateAllMembers(jsonArray);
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

		
		// Starts empty, so a post that throws returns "". Offline gives "-1", and a successful
		// post gives the server's reply unchanged.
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
			//response = -1 means that there is no internet connection.
			response = "-1";
		}
		
		return response;
	}
	public JSONObject getUser(String userID){
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		// Builds the path as user/<project>/<userID> and returns whatever the base class's JSON
		// object fetch yields for it.
		String URL = "https://api.eventapp.example/user/" + RESTManager.PROJID + "/" + userID;

		return getJSONObject(URL);
	}

	public boolean updateProfile(JSONObject updatedProfile, String base64Auth){
		String GLOBALPASS = spHolder.getString("GlobalPassword");
		String URL = "https://api.eventapp.example/"  + "Projects/" +RESTManager.PROJID+ "/participants?globalPassword=" + GLOBALPASS;

		// False unless the network is available and the authenticated PUT reports success. A
		// NullPointerException inside is caught and also leaves false. base64Auth is passed
		// through unchanged to the HTTP helper.
		boolean resultOK = false;
		//Check access.
		
		
		if(networkAvailable()){
			//sends new updated USERPROFILE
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

		// Missing identifiers become "x" so all four query parameters are present. Each value is
		// percent-encoded, so an email like a+b@c is sent as a%2Bb%40c.
		if(email == null)
		{
			email = "x";
		}
		if(fbID==null)
		{
			fbID="x";
		}
		if(linkedinID==null)
		{
			linkedinID="x";
		}
		if(twitterID==null)
		{
			twitterID="x";
		}
		String URL =  "https://api.eventapp.example/"+"projects/"+RESTManager.PROJID + "/userids?email="+Uri.encode(email)+"&facebook="+Uri.encode(fbID)+"&linkedin="+Uri.encode(linkedinID)+"&twitter="+Uri.encode(twitterID)+"&orCondition=true";

		if(networkAvailable()){
			String resultFB = getStringFromAPI(URL);
			
			EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + resultFB);
			
			if(resultFB != null){
				try{
					//Throws NumberFormatException if resultFB is not a number.
					int result = Integer.valueOf(resultFB);
					// A numeric reply longer than one character is taken as an existing user's ID,
					// for example "1234", and exactly "0" means no user. A single non-zero digit
					// like "7" falls through to "-1". A non-numeric reply such as "abc" also ends
					// at "-1" after the caught exception.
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
		// Reached when offline or when no body came back, sharing "-1" with unrecognised replies.
		return "-1";
	}


}
