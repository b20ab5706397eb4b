/*
 * Keeps the user's messages in MessageTable and talks to the project's Messages endpoint to
 * download, send, mark as read and count unread messages. Each network method first checks
 * networkAvailable(), and all except checkForMessages also require a non-empty stored user name;
 * otherwise they return false (or "0") without making a request. Credentials come from the shared
 * ProfileManager as a Base64 auth string built from its user name and password. getMessages and
 * checkForMessages fetch the same URL from getRestURL, but only getMessages stores the result,
 * through updateInDB and _db.updateAllMessages.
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

/**
 * 
 * This is the Data Access Object used to let the user
 * send and read messages.
 *
 */
public class MessageDAO extends DAOBase
{
	public static final String TABLE 		= "MessageTable";
	public static final String LOCAL_ID 	= "_id";
	public static final String ID 			= "MessageId";

	public static final String FROMID 		= "FromUserID";
	public static final String TOID 		= "ToUserID";
	
	public static final String FROMNAME 	= "FirstName";
	public static final String FROMNAMELAST = "LastName";
	public static final String FROMCOMPANY 	= "CompanyName";
	public static final String FROMIMAGEURL = "UserPicture";

	public static final String MESSAGE 		= "Content";
	public static final String TIME 		= "DateCreated";

	/**
	 * Every column is TEXT, including the server ids; the autoincrement LOCAL_ID is a local key
	 * kept separate from the server's MessageId.
	 */
	public static final String CREATE_TABLE 
	= "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
	+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ ID + " TEXT, "
	+ FROMID + " TEXT, "
	+ TOID + " TEXT, "

	+ FROMNAME + " TEXT, "
	+ FROMNAMELAST + " TEXT, "
	+ FROMCOMPANY + " TEXT, "
	+ FROMIMAGEURL + " TEXT, "

	+ MESSAGE + " TEXT, "
	+ TIME + " TEXT);";
	
	/**
	 * Supplies the user name, password and user id used for authentication and for filtering
	 * messages to the current user.
	 */
	private ProfileManager profileMgr;


	public MessageDAO(Context context)
	{
		super(context, TABLE, ID);
		profileMgr = new ProfileManager(context);
	}

	@Override
	public String getRestURL()
	{
		String globalPassword = spHolder.getString("GlobalPassword");
		// The lastUpdate query value comes from getLastChanged(), and the global password is read
		// from spHolder on each call.
		String adress = "https://api.conference.example/Projects/" + RESTManager.PROJID + "/Messages?lastUpdate=" + getLastChanged() + "&globalPassword="+globalPassword;
		return adress;

	}


	@Override
	public void updateInDB(JSONArray jsonArray)
	{
		// The whole downloaded array is handed to the database helper in one call.
		_db.updateAllMessages(jsonArray);	
	}


	@Override
	public void updateInDB(JSONObject jsonObject) 
	{
		// not used.

	}

	@Override
	public boolean update()
	{
		// Always reports no update; messages are loaded by calling getMessages instead.
		return false;
	}


	/**
	 * This method updates the local database with messages downloaded from the API.
	 * 
	 * @return true if the messages were downloaded and stored
	 */
	public boolean getMessages()
	{
		boolean success = false;
		// Without network or without a stored user name, no request is made and false is returned.
		if(networkAvailable() && !profileMgr.getUserName().equals(""))
		{
			try
			{
				String result = EzHttp.getInstance(context).getWithAuth(getRestURL(), profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));
				EzLog.d(TAG, "MSGz - result = " + result);

				// A body that is not a JSON array throws JSONException, caught below, so nothing
				// is stored and success stays false.
				JSONArray msgArray = new JSONArray(result);

				updateInDB(msgArray);
				EzLog.d(TAG, "MSGz - completed.. should return true");
				// Set only after updateInDB has returned, so true means the array was parsed and
				// handed to the database.
				success = true;
			} 
			catch (NullPointerException ne) 
			{
				ne.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return success;
	}



	/**
	 * This method calls the API to send a message
	 * 
	 * @param message
	 * @return true if the API answered with a numeric id
	 */
	public boolean sendMessage(JSONObject message)
	{
		boolean success = false;
		if(!profileMgr.getUserName().equals(""))
		{
			String adress = "https://api.conference.example/Projects/" + RESTManager.PROJID + "/Messages";
			EzLog.d(TAG, "Messagez to be sent = " + message.toString());

			if(networkAvailable())
			{
				String response= EzHttp.getInstance(context).postJsonWithAuth(adress, message, profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));
				EzLog.d(TAG, "MSGz send - RESPONSE FROM SENDMESSAGE = " + response);
				EzLog.d(TAG, "MSGz send - SENDMESSAGE login = " + profileMgr.getUserName());

				// For example, a response of "42" counts as sent, while an error text or a null
				// response makes Integer.valueOf throw, leaving success false.
				try 
				{
					// the send succeeded only if the response parses as a number
					Integer.valueOf(response);
					success = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			} 
		}
		return success;
	}
	
	public boolean registerMessagesRead()
	{
		boolean sucess = false;
		if(!profileMgr.getUserName().equals(""))
		{
			String adress = "https://api.conference.example/Projects/" + RESTManager.PROJID + "/Messages";
			if(networkAvailable())
			{
				// A PUT with no body to the Messages endpoint; its boolean result is returned
				// unchanged.
				sucess = EzHttp.getInstance(context).putWithAuthReturnBoolean(adress, profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));
				EzLog.d(TAG, "MSGz setread returned = " + sucess);
			}
		}
		return sucess;
	}



	/**
	 * This method counts the messages addressed to the current user
	 * that have status 0.
	 * 
	 * @return the number of such messages, or "0" on failure
	 */
	public String checkForMessages()
	{
		// Unlike the other methods, this one does not check the user name before sending the
		// request.
		boolean networkAvailable = networkAvailable();
		try 
		{
			if(networkAvailable)
			{

				String result = EzHttp.getInstance(context).getWithAuth(getRestURL(), profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));
				EzLog.d(TAG, "MSGz - check for msgs = " + result.toString());

				JSONArray messageArray = new JSONArray(result);
				
				int statusP = 0;

				JSONArray newMessages = null;

				try
				{
					newMessages = new JSONArray();

					for(int i = 0; i < messageArray.length(); i++)
					{
						JSONObject message = messageArray.getJSONObject(i);

						// profileMgr.getID() is parsed on each pass; a non-numeric id throws
						// NumberFormatException, which the outer catch turns into "0". For
						// example, five messages of which two are to this user with Status 0 give
						// "2".
						if(message.getInt(TOID) == Integer.valueOf(profileMgr.getID()) && message.getInt("Status") == statusP)
						{
							newMessages.put(message);
						}
					}
					EzLog.d(TAG, "MSGz - check for msgsCPMESSAGE new message aray length = " + String.valueOf(newMessages.length()));

				}catch (JSONException e)
				{
					EzLog.d(TAG, "MSGz - check for msgsCPMESSAGE FAIL! jsonExp");
					e.printStackTrace();
				}
				return String.valueOf(newMessages.length());
			}
			else
			{
				return "0";
			}
		}
		catch (IllegalStateException e) 
		{
			EzLog.d(TAG, "MSGz - check for msgsCPMESSAGE FAIL! Illegalarg");
			e.printStackTrace();
		} 
		catch (NullPointerException e) 
		{
			EzLog.d(TAG, "MSGz - check for msgsCPMESSAGE FAIL! Nullpoint");
			e.printStackTrace();
		} 
		catch (NumberFormatException e)
		{
			EzLog.d(TAG, "MSGz - check for msgsCPMESSAGE FAIL! NumbFormat");
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			EzLog.d(TAG, "MSGz - check for msgsCPMESSAGE FAIL! JSONEx");
			e.printStackTrace();
		}
		// Every caught failure returns "0", the same value as no network or no unread messages.
		return "0";
	}
}
