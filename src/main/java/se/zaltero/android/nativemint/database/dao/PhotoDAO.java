/*
 * Syncs project pictures into PhotosTable and uploads images to the API. update() asks DAOBase's
 * updateDBFromAPI for an array response built from getRestURL, and updateInDB(JSONArray) hands it
 * to _db.updateAllPhotos. uploadPicture posts a picture with a comment, and uploadUserImage
 * replaces the profile picture and saves the returned image URL in ProfileManager.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;

public class PhotoDAO extends DAOBase
{
	public static final String TABLE 	= "PhotosTable";
	public static final String LOCAL_ID = "_id";
	public static final String ID 		= "PictureID";

	public static final String BASE64 	= "Picture";
	public static final String COMMENT 	= "Comment";
	public static final String DATE 	= "DateCreated";
	public static final String PUBLISHED= "Published";

	public static final String CREATE_TABLE 
		= "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
				+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID + " TEXT, "
				+ BASE64 + " TEXT, "
				+ COMMENT + " TEXT, "
				+ DATE + " TEXT, "
	+ PUBLISHED + " TEXT);";
	
	/**
	 * Gives credentials for uploadPicture and receives the new image URL in uploadUserImage.
	 */
	private ProfileManager profileMgr;


	public PhotoDAO(Context context)
	{
		super(context, TABLE, ID);
		profileMgr = new ProfileManager(context);
	}

	@Override
	public String getRestURL()
	{
		String globalPassword = spHolder.getString("GlobalPassword");

		// Requests only pictures changed since getLastChanged(), with base64=true, and includes
		// the global password read from spHolder.
		String adress = "https://api.conference.example/Projects/" +RESTManager.PROJID +"/Pictures?lastUpdate=" + getLastChanged()+"&base64=true&globalPassword="+globalPassword;
		return adress;
	}

	@Override
	public void updateInDB(JSONArray jsonArray) 
	{
		_db.updateAllPhotos(jsonArray);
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

	public boolean uploadPicture(String image, int type, String projectID, String userID, String comment)
	{
		String adress = "https://api.conference.example/Projects/" + RESTManager.PROJID + "/Pictures";
		boolean sucess = false;
		// Without network no request is made and false is returned.
		if(networkAvailable())
		{
			JSONObject json = new JSONObject();
			try 
			{
				json.put("LargePicture", image);
				json.put(COMMENT, comment);
			} 
			catch (JSONException e) 
			{
				EzLog.e(TAG, "FAiled to create JSONObject to send to API.");
				e.printStackTrace();
			}
			catch (NullPointerException ne)
			{
				ne.printStackTrace();
			}

			// The endpoint's OK result is returned directly as the upload outcome.
			sucess = EzHttp.getInstance(context).postJsonForResultOKWithAuth(adress, json, profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));

			EzLog.e(TAG, "uploadpicz sucess = " + sucess);
		}

		return sucess;
	}
	
	public boolean uploadUserImage(String image)
	{

		String adress = "https://api.conference.example/projects/" + RESTManager.PROJID + "/users";
		boolean sucess = false;
		// Credentials come from a new ProfileManager, while the resulting URL is stored through
		// the profileMgr field. This method makes no network check before the PUT.
		ProfileManager pm = new ProfileManager(context);
		JSONObject json = new JSONObject();
		try 
		{
			json.put("UserPicture", image);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		String uploadResponse = EzHttp.getInstance(context).putJsonObjectWithAuth(adress, json, pm.getB64Auth(pm.getUserName(), pm.getPassword()));
		// a valid response is the quoted URL of the uploaded image
		if(uploadResponse != null && (uploadResponse.contains("http:") || uploadResponse.contains("https:") ) && !uploadResponse.contains("<" ))
		{
			// The quoted, JSON-escaped URL is cleaned: quotes become spaces and are trimmed away,
			// and backslashes are removed so that "\/" becomes "/".
			uploadResponse = uploadResponse.replace('"', ' ').trim().replace("\\", "");
			EzLog.d(TAG, "uploadresponse = " + uploadResponse);
			// The cleaned URL is saved as the user's image only when the response passed the check
			// above.
			profileMgr.setImage(uploadResponse);
			sucess = true;
		}

		return sucess;
	}
}
