/*
 * Loads the project's selfie tickets, each a type, URL and base64 value, into SelfieTicketTable.
 * This happens either through DAOBase's updateDBFromAPI or through getSelfieTickets, which fetches
 * on a background thread using ProfileManager's stored user name and password. Both paths pass the
 * full array to _db.updateAllSelfieTickets.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalribex.ez.connection.EzHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;

public class SelfieTicketDAO extends DAOBase {

    public static final String TABLE = "SelfieTicketTable";
	public static final String LOCAL_ID = "_id";
	public static final String TYPE = "Type";
	public static final String URL = "Url";
	public static final String BASE64 = "Base64";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
			LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
			TYPE+" TEXT, "+
			URL+" TEXT, "+
			BASE64+" TEXT);";

    public SelfieTicketDAO(Context context) {
        // Type, not `_id`, is handed to DAOBase as the key column.
        super(context, TABLE, TYPE);
    }
    
    @Override
    public String getRestURL() {
		spHolder.getString("GlobalPassword");

		String resturl = "https://api.eventplatform.example/projects/"+RESTManager.PROJID+"/selfietickets";
		Log.i("selfie url",resturl);
        return resturl;
    }

	@Override
    public void updateInDB(JSONArray response) {
		_db.updateAllSelfieTickets(response);
    }
	@Override
    public void updateInDB(JSONObject response) {
    }
	@Override
    public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
    }

	/**
	 * A new task is built on each call because an AsyncTask instance can execute only once;
	 * execute returns at once and no result reaches the caller.
	 */
	public void getSelfieTickets(){
		SendfeedbackJob job = new SendfeedbackJob();
		job.execute();
	}

	private class SendfeedbackJob extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			ProfileManager mpHandler = new ProfileManager(context);

			if (networkAvailable() && mpHandler.getUserName().equals("")){

			}
			try {
				EzHttp instance = EzHttp.getInstance(context);
				// Runs off the main thread, where Android forbids network calls, and sends the
				// user name and password encoded by ProfileManager.getB64Auth.
				String jsonWeb = instance.getWithAuth(getRestURL(),
						mpHandler.getB64Auth(mpHandler.getUserName(),
								mpHandler.getPassword()));
				JSONArray jsonarr = new JSONArray(jsonWeb);
				_db.updateAllSelfieTickets(jsonarr);
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}  catch (JSONException e) {
				e.printStackTrace();
			}
			return "some message";
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}
