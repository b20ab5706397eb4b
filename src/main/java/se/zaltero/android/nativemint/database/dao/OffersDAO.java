/*
 * Loads the project's offers from the offers endpoint on a background AsyncTask and replaces the
 * contents of OffersTable with them. getOffers starts the task and returns at once. Inside the
 * task, the response is parsed, all stored offers are removed and the new array is written through
 * _db.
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

public class OffersDAO extends DAOBase
{
	public static final String TABLE 	= "OffersTable";
	public static final String LOCAL_ID = "_id";
	public static final String DESC 	= "Description";
	public static final String DOCUMENT_LINK 	= "DocumentLink";
	public static final String IMAGE 			= "Image";
	public static final String INTERESTS 		= "Interests";
	public static final String LAST_CHANGED 	= "LastChanged";
	public static final String NAME				= "Name";
	public static final String OFFER_ID			= "OfferID";
	public static final String TYPE				= "Type";
	public static final String USER_ID			= "UserID";

	public static final String CREATE_TABLE 
	= "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
	+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ DESC + " TEXT, "
	+ DOCUMENT_LINK + " TEXT, "
	+ IMAGE + " TEXT, "
	+ INTERESTS + " TEXT, "
	+ LAST_CHANGED + " TEXT, "
	+ NAME + " TEXT, "
	+ OFFER_ID + " TEXT, "
	+ TYPE + " TEXT, "
	+ USER_ID + " TEXT"+");";

	public OffersDAO(Context context)
	{
		// TYPE is the column DAOBase is given as this table's id column.
		super(context, TABLE, TYPE);
	}

	@Override
	public String getRestURL()
	{

		spHolder.getString("GlobalPassword");
		// The path uses PROJID_FOR_NOTES, and the lastUpdate parameter is sent with an empty
		// value.
		String adress = "https://api.conference.example/projects/" + RESTManager.PROJID_FOR_NOTES + "/offers?lastUpdate=";
		return adress;

	}

	/**
	 * Returns before the download finishes, and no result is reported back to the caller.
	 */
	public void getOffers()
	{
		SendfeedbackJob sj = new SendfeedbackJob();
		sj.execute();

	}
	private class SendfeedbackJob extends AsyncTask<String, Void, String> 
	{

		@Override
		protected String doInBackground(String... params) 
		{
			ProfileManager profileMgr = new ProfileManager(context);
			if(networkAvailable() && profileMgr.getUserName().equals(""))
			{

			}
			try 
			{
				String result = EzHttp.getInstance(context).getWithAuth(getRestURL(), profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));

				// Parsing happens before removal, so a body that is not a JSON array throws here
				// and leaves the stored offers untouched.
				JSONArray msgArray = new JSONArray(result);
				// Removing first makes the table hold exactly the downloaded offers instead of
				// appending duplicates.
				_db.removeAllOffers();
				_db.updateAllOffers(msgArray);
			} 
			catch (NullPointerException ne) 
			{
				ne.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The returned string is passed to onPostExecute, which does nothing with it.
			return "some message";
		}

		@Override
		protected void onPostExecute(String message) 
		{
		}
	}

	@Override
	public void updateInDB(JSONArray jsonArray)
	{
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

}
