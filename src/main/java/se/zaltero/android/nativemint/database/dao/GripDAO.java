/*
 * Defines the offers table and refreshes offer rows through a background task rather than through
 * update. getOffers starts an AsyncTask that builds the offers URL, fetches it with Base64
 * credentials from ProfileManager, parses the body as a JSON array, then clears and refills the
 * offers through _db. update still calls updateDBFromAPI with the ARRAY choice, but both
 * updateInDB overloads here are empty, so offer rows only change through the task.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.zalribex.ez.connection.EzHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;

public class GripDAO extends DAOBase {
	
	public static final String 	TABLE = "GripTable";

	public static final String 	LOCAL_ID					= "_id";
	public static final String 	LAST_CHANGED				= "LastChanged";
	public static final String 	TYPE 						= "Type";
	public static final String 	OFFER_ID 					= "OfferID";
	public static final String 	NAME 						= "Name";
	public static final String 	DESC 						= "Description";
	public static final String 	IMAGE	 					= "Image";
	public static final String 	DOCUMENT_LINK	 			= "DocumentLink";
	public static final String 	INTERESTS 					= "Interests";
	public static final String 	USER_ID	 				    = "UserID";
	
	/**
	 * CREATE TABLE IF NOT EXISTS does nothing when the table already exists, so a column added
	 * here does not reach an existing table.
	 */
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   DESC + " TEXT, " +
											   DOCUMENT_LINK + " TEXT, " +
											   IMAGE + " TEXT, " +
											   INTERESTS + " TEXT, " +
										  	   LAST_CHANGED + " TEXT, " +
										  	   NAME + " TEXT, " +
										  	   OFFER_ID + " TEXT, " +
										  	   TYPE + " TEXT, " +
											   USER_ID + " TEXT);";
	
	public GripDAO(Context context) {
		// Hands TYPE to the base constructor, where most DAOs in this package pass their ID or
		// local id column.
		super(context, TABLE, TYPE);
	}

	@Override
	public String getRestURL() {
		spHolder.getString("GlobalPassword");
        // The lastUpdate parameter is appended with no value and no global password is added.
        return "https://api.eventapp.example/projects/" + RESTManager.PROJID + "/offers?lastUpdate=";
	}
	
	@Override
	public void updateInDB(JSONArray response) {
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}

    public void getOffers() {
        // A new task is built on every call, since an AsyncTask instance can be executed only
        // once.
        SendfeedbackJob mJob = new SendfeedbackJob();
        mJob.execute();
    }
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}

    private class SendfeedbackJob extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String[] params) {
            String response = "";
            ProfileManager profile = new ProfileManager(context);
            if (networkAvailable() && profile.getUserName().equals("")) {
            }
            try {
                // The stored user name and password are turned into a Base64 auth value by
                // getB64Auth and sent with the GET.
                response = EzHttp.getInstance(context).getWithAuth(getRestURL(), profile.getB64Auth(profile.getUserName(), profile.getPassword()));
                JSONArray messagesArray = new JSONArray(response);
                // Offers are removed only after the body parsed as a JSONArray, so a JSONException
                // on the parse leaves the existing offers in place.
                _db.removeAllOffers();
                _db.updateAllOffers(messagesArray);

            } catch (NullPointerException ne) {
                ne.printStackTrace();   // If this happens, it just means that get request returned null.
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "some message";
        }

        @Override
        protected void onPostExecute(String message) {
        }
    }
}
