package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class OrigMembersUserDAO extends DAOBase
{
	public static final String TABLE 						= "MembersPersonTable";
	public static final String LOCAL_ID 					= "_id";

	public static final String ID 							= "UserID";
	public static final String ROLES 						= "Roles";

	public static final String ADDRESS 						= "Address";
	public static final String ADDRESSLINE2 				= "AddressLine2";
	public static final String CITY 						= "City";
	public static final String COMPANYNAME 					= "CompanyName";
	public static final String COUNTRY 						= "Country";
	public static final String DESCRIPTION 					= "Description";
	public static final String DOCUMENTLINK 				= "DocumentLink";

	public static final String FBUSERID 					= "FbUserID";
	public static final String FIRSTNAME 					= "FirstName";
	public static final String LASTNAME 					= "LastName";
	public static final String LINKEDINID 					= "LinkedInID";
	public static final String LINKEDINPAGE 				= "LinkedInPage";

	public static final String MAPLOCATIONS 				= "MapLocations";
	public static final String NETWORKACTIVATED 			= "NetworkActivated";
	public static final String PHONEAREACODE 				= "PhoneAreaCode";
	public static final String SORTORDER 					= "SortOrder";
	public static final String SPONSORLEVELID 				= "SponsorLevelID";

	public static final String USERFACEBOOK 				= "UserFacebook";
	public static final String USERHOMEPAGE 				= "UserHomepage";
	public static final String USERTWITTER 					= "UserTwitter";
	public static final String USERPROFILESETTINGS 			= "UserProfileSettings";
	public static final String USERPICTURE 					= "UserPicture";

	public static final String EXHIBITORLOGOTYPE 			= "ExhibitorLogotype";
	public static final String LOGOTYPE 					= "Logotype";
	public static final String STANDNO 						= "StandNo";

	public static final String EMAIL  						= "Email";
	public static final String PHONE  						= "Phone";
	public static final String TITLE  						= "Title";

	public static final String USSTATE 						= "USstate";
	public static final String ZIPCODE 						= "ZipCode";


	private final String TAG = getClass().getSimpleName();


	public static final String CREATE_TABLE 
	= "CREATE TABLE IF NOT EXISTS " + TABLE + " ("

	+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

	+ EXHIBITORLOGOTYPE + " TEXT, "
	+ LOGOTYPE + " TEXT, "
	+ MAPLOCATIONS + " TEXT, "
	+ SORTORDER + " TEXT, "
	+ SPONSORLEVELID + " TEXT, "

	+ ADDRESSLINE2 + " TEXT, "
	+ NETWORKACTIVATED + " TEXT, "
	+ PHONEAREACODE + " TEXT, "
	+ ROLES + " TEXT, "
	+ ID + " TEXT, "

	+ ADDRESS + " TEXT, "
	+ CITY + " TEXT, "
	+ COMPANYNAME + " TEXT, "
	+ COUNTRY + " TEXT, "
	+ DESCRIPTION + " TEXT, "
	+ DOCUMENTLINK + " TEXT, "
	+ EMAIL  + " TEXT, "

	+ FBUSERID + " TEXT, "
	+ LINKEDINID + " TEXT, "
	+ LINKEDINPAGE + " TEXT, "
	+ PHONE + " TEXT, "
	+ STANDNO + " TEXT, "
	+ TITLE + " TEXT, "
	+ USERFACEBOOK + " TEXT, "
	+ USERHOMEPAGE + " TEXT, "
	+ USERTWITTER + " TEXT, "
	+ USSTATE + " TEXT, "
	+ ZIPCODE + " TEXT, "
	+ USERPROFILESETTINGS + " TEXT, "
	+ FIRSTNAME + " TEXT, "
	+ LASTNAME + " TEXT, "
		+ USERPICTURE + " TEXT);";


	public OrigMembersUserDAO(Context context)
	{
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL()
	{
		String globalPassword = spHolder.getString("GlobalPassword");
		String adress = "https://api.conference.example/Projects/" + "140" + "/participants?globalPassword="+globalPassword;
		return adress;
	}

	@Override
	public void updateInDB(JSONArray jsonArray) 
	{
		// Member rows are written through updateAllMembers.
		_db.updateAllMembers(jsonArray);

	}

	@Override
	public void updateInDB(JSONObject jsonObject) 
	{

	}

	@Override
	public boolean update()
	{
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}


	/** This method does a POST call to the API to create a new user.
	 * 
	 * The JSON object used to create the request must contain user data. 
	 * (Name, email, company etc)
	 * 
	 * @param newUser
	 * @return the API response, "" on failure or "-1" without network
	 */
	public String createNewUser(JSONObject newUser)
	{
		// Three outcomes: "-1" when offline, "" when postJson throws (any exception is caught),
		// otherwise the raw response. Callers must tell "" apart from "-1".
		String result = "";
		String globalPassword = spHolder.getString("GlobalPassword");
		String URL = "https://api.conference.example/Projects/" + RESTManager.PROJID + "/participants?globalPassword="+globalPassword;

		if(networkAvailable())
		{
			EzLog.d(TAG, "Attemting to send JSON");
			try 
			{
				result = EzHttp.getInstance(context).postJson(URL, newUser);
				EzLog.d(TAG, "Responsex from create new user = " + result);
			}
			catch (Exception e) 
			{
				EzLog.d(TAG, "Failed to get UserID from the JSONObject going into new user in rest call..");
				e.printStackTrace();
			}
		}
		else
		{
			result="-1";
		}

		return result;
	}
	
	public JSONObject getUser(String userID)
	{
		spHolder.getString("GlobalPassword");
		String URL = "https://api.conference.example/user/"+RESTManager.PROJID+"/"+userID;

		return getJSONObject(URL);
	}

	/**
	 * This method updates the user account with the new details provided as input.
	 * 
	 * @param updatedProfile The updated profile
	 * @param base64Auth The user credentials in Base64
	 * @return true if the API accepted the update
	 */
	public boolean updateProfile(JSONObject updatedProfile, String base64Auth)
	{
		// Uses the caller's base64Auth rather than credentials from ProfileManager. Only
		// NullPointerException is caught, so other exceptions reach the caller.
		boolean resultOK = false;

		String globalPassword = spHolder.getString("GlobalPassword");
		String URL = "https://api.conference.example/Projects/" + RESTManager.PROJID + "/participants?globalPassword="+globalPassword;
		if(networkAvailable())
		{
			try 
			{
				EzLog.d(TAG,"updateProfile() adress = " + URL);
				EzLog.d(TAG,"updateProfile() updatedProfiler = " + updatedProfile);

				resultOK = EzHttp.getInstance(context).putJsonObjectWithAuthReturnBoolean(URL, updatedProfile, base64Auth);
				EzLog.d(TAG,"updateProfile() resultOK = " + resultOK);
			}
			catch (NullPointerException ne)
			{
				ne.printStackTrace();
			}
		}
		return resultOK;
	}

	/**
	 * This method checks the API if there is a user with the same email or social networks ID.
	 * 
	 * @param email
	 * @param facebookID
	 * @param linkedInID
	 * @param twitterID
	 * @return the user id if one exists, "0" if none exists, otherwise "-1"
	 */
	public String checkIfUserExists(String email, String facebookID, String linkedInID, String twitterID)
	{
		spHolder.getString("GlobalPassword");
		// Null arguments become "x" so that every query parameter is still present in the URL.
		if(email == null)
			email = "x";

		if(facebookID == null)
			facebookID = "x";

		if(linkedInID == null)
			linkedInID = "x";

		if(twitterID == null)
			twitterID = "x";

		// query values are encoded so characters like '+' or '&' reach the API intact
		String URL = "https://api.conference.example/projects/" + RESTManager.PROJID + "/userids?email=" + Uri.encode(email) +
				"&facebook="+Uri.encode(facebookID)+ "&linkedin=" + Uri.encode(linkedInID) +  
				"&twitter=" +Uri.encode(twitterID) + 
				"&orCondition=true";

		if(networkAvailable())
		{
			// A null response returns "-1", the same value as having no network.
			String response = getStringFromAPI(URL);
			EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + response);
			String returnValue = "-1";
			if(response != null)
			{
				try 
				{
					// only numeric responses are valid answers
					Integer.valueOf(response);
					// Any numeric response other than "0" is returned as the user id, for
					// example "12345". "-1" also passes this test and is returned unchanged.
					if(!response.equals("0"))
					{
						returnValue = response;
						EzLog.d(TAG, "Returning true. User exists.");
						return returnValue;
					}
					else if(response.equals("0"))
					{
						EzLog.d(TAG, "Returning false. No user exists.");

						returnValue = "0";
						return returnValue;
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				EzLog.d(TAG, "Returning false because the result was neither 1 or 0. Response = " + response);
				return returnValue;

			}
			else
			{

				return returnValue;
			}
		}
		return "-1";
	}
}
