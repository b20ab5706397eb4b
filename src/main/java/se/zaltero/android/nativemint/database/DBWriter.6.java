package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * Reads and writes the app's local database tables: selfie tickets, offers, notes,
 * exhibitor search and the project lobby.
 */
public class DBWriter {


	public SQLiteDatabase dataBase;
	
	/** Log tag */
	private String TAG	= getClass().getSimpleName();

	
	
	public void updateAllSelfieTickets(JSONArray selfieticketsArray)
	{
		
		// The table is emptied first, so the update below can only match a row written earlier in
		// this same loop. A later entry with a repeated Type overwrites the earlier one.
		removeSelfieTickets();
		int count = selfieticketsArray.length();
		EzLog.d(TAG,"selfieticketsArray length = "+count);
		open();
		dataBase.beginTransaction();

		for(int i = 0; i<count;i++)
		{
			try{
				
				ContentValues cv = new ContentValues();
				
				JSONObject selfieticket = selfieticketsArray.getJSONObject(i);
				cv.put("Type", selfieticket.getString("Type"));
				cv.put("Url", selfieticket.getString("Url"));	
				// The download runs inside the open transaction, which stays open for every fetch.
				// A non-200 reply gives null, and that null is stored. An IOException skips only
				// this ticket, and the rest are still committed.
				cv.put("Base64", getUrlContent(selfieticket.getString("Url")));

					String[] selfieTicketType  = {selfieticket.getString("Type")};
					int rowsEffected = dataBase.update("SelfieTicketTable", cv, "Type = ?", selfieTicketType);
					
					if(rowsEffected == 0)
					{
						
						dataBase.insert("SelfieTicketTable", null, cv);
					}
				
			}catch (JSONException e) {
				EzLog.d(TAG,"FAILED TO INSERT OR UPDATE SelfieTicket IN DB");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	
	/**
	 * Returns the body of an HTTP 200 reply as Base64 using Base64.DEFAULT flags, which wrap
	 * lines. Any other status gives null. Caching is off, so each call fetches afresh.
	 */
	public String getUrlContent(String urlstring) throws IOException {
		URL url = new URL(urlstring);
		HttpURLConnection urlConnection = null;
		urlConnection = (HttpURLConnection) url.openConnection();
		
		
		urlConnection.setUseCaches(false);
		
		urlConnection.connect();
		BufferedInputStream in = null;
		byte[] imgRaw = null;
		ByteArrayOutputStream out = null;
		if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
		{
			try{
				in = null;
				in = new BufferedInputStream(urlConnection.getInputStream());
				out = new ByteArrayOutputStream();

				// Reads one byte at a time until the end of the stream.
				for (;;)
				{
					int c = in.read();
					if (c == -1)
						break;
					out.write(c);
				}
				
				out.flush();

				imgRaw = out.toByteArray();

				urlConnection.disconnect();
				in.close();
				out.close();
				
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			return Base64.encodeToString(imgRaw, Base64.DEFAULT);
		}
		else{
			return null;
		}

	}
	
	/**
	 * The database is left open because the returned cursor reads from it; the caller closes the
	 * cursor.
	 */
	public Cursor loadAllSelfieTickets()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM SelfieTicketTable", null);
		return c;
	}
	
	public Cursor loadSelfieTicketByType(String type)
	{
		open();
		// String.valueOf turns a null type into the string "null".
		Cursor c = dataBase.rawQuery("SELECT * FROM SelfieTicketTable WHERE Type = ?", new String[] {String.valueOf(type)});

		return c;
	}
	
	public void updateSelfieTicket(String typeID,ContentValues cv)
	{
		open();
	
		dataBase.update("SelfieTicketTable",cv,"Type = ?", new String[] {typeID});
		
		
		close();
	}
	
	public void removeSelfieTickets()
	{
		try{
			open();
			dataBase.delete("SelfieTicketTable", null, null);
			close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Rows are inserted without looking for an existing OfferID, unlike the update-or-insert used
	 * for tickets, notes and lobby items.
	 */
	public void updateAllOffers(JSONArray selfieticketsArray)
	{
		int count = selfieticketsArray.length();
		EzLog.d(TAG,"offersarray length = "+count);
		open();
		dataBase.beginTransaction();

		for(int i = 0; i<count;i++)
		{
			try{
				ContentValues cv = new ContentValues();
				
				JSONObject selfieticket = selfieticketsArray.getJSONObject(i);
				cv.put("Description", selfieticket.getString("Description"));
				cv.put("DocumentLink", selfieticket.getString("DocumentLink"));
				cv.put("Image", selfieticket.getString("Image"));
				cv.put("Interests", selfieticket.getString("Interests"));
				cv.put("LastChanged", selfieticket.getString("LastChanged"));
				cv.put("Name", selfieticket.getString("Name"));
				cv.put("OfferID", selfieticket.getString("OfferID"));
				cv.put("Type", selfieticket.getString("Type"));
				cv.put("UserID", selfieticket.getString("UserID"));
				
				dataBase.insert("OffersTable", null, cv);
					
			}catch (JSONException e) {
				EzLog.d(TAG,"FAILED TO INSERT OR UPDATE Offers IN DB");
				e.printStackTrace();
			}	

		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	public Cursor loadOffersByID(String id)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM OffersTable WHERE UserID = ?", new String[] {String.valueOf(id)});

		return c;
	}
	
	public Cursor loadOffersByAutoMatch(String id)
	{
		open();
		// There is one "?" per comma-separated ID, each trimmed. For "12, 7,9" the query becomes
		// "IN (?,?,?)" bound to "12", "7" and "9". String.valueOf turns a null id into "null".
		String[] offerIDs = String.valueOf(id).split(",");
		StringBuilder placeholders = new StringBuilder();
		for(int i = 0; i < offerIDs.length; i++)
		{
			offerIDs[i] = offerIDs[i].trim();
			if(i > 0) placeholders.append(",");
			placeholders.append("?");
		}
		Cursor c = dataBase.rawQuery("SELECT * FROM OffersTable WHERE OfferID IN ("+placeholders+")", offerIDs);
		Log.i("sql",c.getCount()+"");
		return c;
	}
	
	public Cursor loadOffersByLocalID(String id)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM OffersTable WHERE _id = ?", new String[] {String.valueOf(id)});

		return c;
	}
	 
	
	/**
	 * Updates or inserts every note in the array, matched on its UserID.
	 * <br>
	 *  @param noteJsonArray - JSONArray with the notes to store.
	 *  @param type - the note type
	 *  @return true if the array held any notes, otherwise false.
	 */
	public boolean updateNoteFromAPI(JSONArray noteJsonArray,String type)
	{
		boolean boolRet		= false;
		
		open();
		
		
		dataBase.beginTransaction();

		// Returns true whenever the array is non-empty, even if every entry failed to parse.
		if(noteJsonArray.length()>0)
		{
			
			for(int i = 0; i<noteJsonArray.length();i++)
			{
				// A missing key throws JSONException and skips only this note; the others are
				// still committed.
				try{
					ContentValues cv = new ContentValues();
					
					JSONObject noteJObject = noteJsonArray.getJSONObject(i);
			
					int rowsEffected	= 0;
					String parentID		= "";
					cv.put("noteIdParent", noteJObject.getString("UserID"));
					cv.put("noteText", noteJObject.getString("Text"));
					cv.put("noteType", type);
					cv.put("noteIsSynced", "0");
					cv.put("ProjectID", RESTManager.PROJID);
						
						parentID			= noteJObject.getString("UserID");
						String[] editID 	= {parentID};

						 // Notes are matched on noteIdParent alone, so a stored note with the same
						 // parent but another type is overwritten, type included.
						 rowsEffected = dataBase.update("NotesTable", cv, "noteIdParent = ?", editID);
						
						if(rowsEffected == 0)
						{
							
							dataBase.insert("NotesTable", null, cv);
						}

				}catch (JSONException e) {
					e.printStackTrace();
					EzLog.d("UPDATING NOTE","Failed to update note");
				}				
			}
			boolRet = true;
		}
		
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		
		
		close();
		
		
		return boolRet;
	}
	
	
	public boolean updateNoteLocal(String parentID, String type, String text)
	{
		open();
		ContentValues cv = new ContentValues();
		
		cv.put("noteIdParent", parentID);
		cv.put("noteType", type);
		cv.put("noteText", text);
		cv.put("noteIsSynced", "0");
		cv.put("ProjectID", RESTManager.PROJID);
		String[] editID 	= {parentID};
		
		int rowsEffected = dataBase.update("NotesTable", cv, "noteIdParent = ?", editID);
		
		if(rowsEffected == 0)
		{
			EzLog.d(TAG, "Updated Note with ID = "+parentID);
			dataBase.insert("NotesTable", null, cv);
		}
		else
		{
			EzLog.d(TAG, "INSERTED Note with ID = "+parentID);
		}
		close();
		return true;
	}
	
	public boolean saveNote(String parentID, String type, String text)
	{
		open();
		ContentValues cv = new ContentValues();
		
		cv.put("noteIdParent", parentID);
		cv.put("noteType", type);
		cv.put("noteText", text);
		cv.put("noteIsSynced", "0");
		cv.put("ProjectID", RESTManager.PROJID);
		
		String[] editID 	= {parentID};
		
		// This always inserts, so one parent can end up with several notes. insert returns the new
		// row id, not a row count.
		int rowsEffected = (int) dataBase.insert("NotesTable", null, cv);
		
		if(rowsEffected == 0)
		{
			EzLog.d(TAG, "Inserted new Note with ID = "+parentID);
			dataBase.insert("NotesTable", null, cv);
		}
		close();
		return true;
	}
	
	
	/**
	 * Get notes whose text matches orignote. parentID and type are not used.
	 * @param parentID
	 * @param type
	 * @param orignote
	 * @return
	 */
	public Cursor getNoteWithParentIDAndType(String parentID, String type, String orignote)
	{
		open();
		// orignote is used as a LIKE pattern with no added wildcards. It must match the whole
		// text, ignoring ASCII case, and any % or _ in it act as wildcards.
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE " +
				"noteText LIKE ?", new String[] {String.valueOf(orignote)});

		return c;
	}
	
	public Cursor getNoteWithParentIDAndType(String parentID, String type)
	{
		open();
		
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE " +
				"noteIdParent = ?" + 
				" AND noteType = ?", new String[] {String.valueOf(parentID), String.valueOf(type)});

		return c;
	}
	
	
	/**
	 * Get all notes of the given note type.
	 * @param type
	 * @return
	 */
	public Cursor getAllUserNotes(String type)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE " +
				"noteType = ?", new String[] {String.valueOf(type)});
		
		
		
		return c;
	}

	/**
	 * Get count of all user notes for a specific entity. Ex. a person or a session/event/lecture
	 * @param id the parent entity of the notes.
	 */
	public int getNoteCount(String id)
	{
		open();
		// Counts by loading every matching row.
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE noteIdParent = ?", new String[] {String.valueOf(id)});
		
		return c.getCount();
	}
	
	public Cursor getAgendaNotes()
	{
		open();
		// The join keeps only notes whose parent is an agenda event.
		Cursor c = dataBase.rawQuery("SELECT NotesTable.*, AgendaTable.EventID, AgendaTable.ShortName, AgendaTable.StartTime FROM NotesTable, AgendaTable WHERE AgendaTable.EventID = NotesTable.noteIdParent", null);

		return c;
	}

	public Cursor getUserNotes()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable", null);
		Log.i("DBWRITER USERNOTES","SELECT NotesTable.*, PersonTable.UserID, PersonTable.FirstName, PersonTable.LastName, PersonTable.CompanyName FROM NotesTable, PersonTable WHERE PersonTable.UserID = NotesTable.noteIdParent");
		return c;
	}
	
	/**
	 * Clears the automatch flags on every agenda and person row.
	 */
	public void wipeAutomatch()
	{
		open();
		ContentValues cv = new ContentValues();
		cv.put("isAutomatch", "0");
		
		dataBase.update("AgendaTable", cv, null, null);
		
		
		ContentValues cv1 = new ContentValues();
		cv1.put("automatch","");
		dataBase.update("PersonTable",cv1,null,null);
		
		close();
	}
	
	/**
	 * Each delete has its own catch, so a null database still lets the method run to the end. Only
	 * NullPointerException is caught. NotesTable, OffersTable and ProjectLobbyTable are not
	 * cleared here.
	 */
	public void databaseARMAGEDDONwipe()
	{
		open();
		
		if(dataBase==null)
		{
			EzLog.e(TAG, "DATABASE IS NULL!!!!!!");
		}
		EzLog.d(TAG,"Testing nullpointer for ModuleTable");
		try{
			dataBase.delete("ModuleTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("FragmentTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("InfoTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("AgendaTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("InterestsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("LocationsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("MessageTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("PersonTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("PhotosTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("BuildingsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("FloorplansTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("PinsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
	
		try{
			dataBase.delete("IbeaconsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("IbeaconGroupsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("PushMessagesTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("GaltaNorDataTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("SelfieTicketTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		
		
		EzLog.d(TAG, "DELETED EVERYTHING!");
		close();
	
	}
	
	public Cursor getExibitorsBySearch(String filter, String categories)
	{
		open();
		filter.trim();
		categories.trim();
		String categoryQuery  		= "";
		String[] Categoryvalues 	= categories.split(",");
		// LIKE patterns bound to the category placeholders, in order
		ArrayList<String> categoryArgs	= new ArrayList<String>();
		
		for(int i = 0; i< Categoryvalues.length; i++)
		{
			categoryQuery += "Roles = 2 AND UserProfileSettings LIKE ? OR ";
			categoryArgs.add("%"+Categoryvalues[i]+"%");
		}
		
		// Drops the trailing "OR " but keeps the space before it. For categories "a,b" this leaves
		// two "Roles = 2 AND UserProfileSettings LIKE ?" terms joined by OR, bound to "%a%" and
		// "%b%".
		categoryQuery = categoryQuery.substring(0,categoryQuery.length()-3);// remove the last OR
		EzLog.d(TAG,"Query = " + categoryQuery);
		EzLog.d(TAG, "filter = "+filter+" .. categories = "+categories);
		Cursor c;
		if(!filter.equals(""))
		{
			String filterExpression	= "%"+filter+"%";
			if(!categories.equals(""))
			{
				// Arguments must follow placeholder order: the two name patterns first, then one
				// pattern per category.
				ArrayList<String> args = new ArrayList<String>();
				args.add(filterExpression);
				args.add(filterExpression);
				args.addAll(categoryArgs);
	    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 AND FirstName LIKE ? OR Roles = 2 AND LastName LIKE ? AND " +categoryQuery+" ORDER BY CompanyName COLLATE NOCASE", args.toArray(new String[0]));
			}
			else
			{
	    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 AND FirstName LIKE ? OR Roles = 2 AND LastName LIKE ? ORDER BY CompanyName COLLATE NOCASE", new String[] {filterExpression, filterExpression});
			}
		}
		else if(!categories.equals("") && !categories.equals("[]"))
		{
    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 AND " +categoryQuery+" ORDER BY CompanyName COLLATE NOCASE", categoryArgs.toArray(new String[0]));
    	}
		else
		{
    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 ORDER BY CompanyName COLLATE NOCASE", null);
		}
		return c;
	}
	
	/**
	 * Maps null and the strings "null", "(null)" and "<null>" to an empty string; anything else is
	 * returned as given.
	 */
	private String setEmptyIfNull(String toCheck)
	{
		if(toCheck ==null)toCheck="";
		toCheck.trim();
		if(toCheck.equals("null"))toCheck="";
		if(toCheck.equals("(null)")) toCheck = "";
		if(toCheck.equals("<null>")) toCheck = "";
		return toCheck;
	}

	
	public void updateProjectLobby(JSONArray lobbyArray)
	{
		open();
		Log.i(TAG, "updateProjectLobby");
		ArrayList<String> activeProjects= new ArrayList<String>();
		ArrayList<String> bannerFound	= new ArrayList<String>();

		
		// There is no transaction here, so each item is written on its own and earlier items stay
		// if a later one fails.
		for(int i1 = 0; i1 < lobbyArray.length();i1++)
		{
			try {
				
				Log.i(TAG, "updateProjectLobby - Lobbyarray size = "+lobbyArray.length());
				JSONObject lobbyItem = lobbyArray.getJSONObject(i1);
				
				Log.i(TAG, "updateProjectLobby - ID = "+lobbyItem.getString("ProjectID"));
				Log.i(TAG, "updateProjectLobby - NAME = "+lobbyItem.getString("AppName"));
				Log.i(TAG, "updateProjectLobby - ICON = "+lobbyItem.getString("Icon"));
				ContentValues cv = new ContentValues();
				cv.put("ProjectID", 					lobbyItem.getString("ProjectID"));
				cv.put("AppName", 						lobbyItem.getString("AppName"));
				cv.put("ProjectName", 					lobbyItem.getString("ProjectName"));
				cv.put("Icon", 							lobbyItem.getString("Icon"));
				cv.put("Banner", 						lobbyItem.getString("Banner"));
				
				cv.put("BannerIsIcon", 					lobbyItem.getString("BannerIsIcon"));
				cv.put("RegistrationUrl", 				lobbyItem.getString("RegistrationUrl"));

				// Every item written is marked active "1". Rows missing from the array keep
				// whatever value they had.
				cv.put("active", "1");
				
				// getBoolean throws if PublicEvent is missing or not a boolean, which skips the
				// whole item.
				if(lobbyItem.getBoolean("PublicEvent")==true) 	cv.put("PublicEvent","1");
				else											cv.put("PublicEvent","0");
				
				 
				String[] editID 	= {lobbyItem.getString("ProjectID")};

					int rowsEffected 	= dataBase.update("ProjectLobbyTable", cv, "ProjectID = ?", editID);
					
					if(rowsEffected == 0)
					{
						EzLog.d(TAG, "Updated LOBBY ITEM with ID");
						dataBase.insert("ProjectLobbyTable", null, cv);
					}
					else
					{
						EzLog.d(TAG, "INSERTED lobby ITEM.");
					}				
				
				
				activeProjects.add(lobbyItem.getString("ProjectID"));
				
				
			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
				e.printStackTrace();
			}
			
		}
		
		close(); 	
	}
	
	public void updateProjectLobby2(JSONObject lobbyObject)
	{
		// The raw object is stored before any parsing, so it is kept even if "Apps" is missing.
		SPConstants.LOBBYDATA	= lobbyObject;
		boolean hasCurrentData	= false;
		ArrayList<String> existingLobbyAppBannerUrl	= new ArrayList<String>();
		// Banner URLs are read before the transaction starts, so they reflect the table before
		// this call. Items in this same call are not compared with each other.
		Cursor lobbyItems  = getLobbyAllActive();
		if(lobbyItems.moveToFirst())
		{
			do{
				//Save all current banner URL
				existingLobbyAppBannerUrl.add(lobbyItems.getString(lobbyItems.getColumnIndex("Banner")));

			}while(lobbyItems.moveToNext());
			
		}
		
		if(lobbyItems.getCount()>0)hasCurrentData = true;
		
		open();
		dataBase.beginTransaction();
		Log.i(TAG, "updateProjectLobby");
		ArrayList<String> activeProjects= new ArrayList<String>();
		ArrayList<String> bannerFound	= new ArrayList<String>();
		

		JSONArray buttonArray  = null;
		try {
			buttonArray =  lobbyObject.getJSONArray("Apps");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// A missing "Apps" array leaves this loop empty, and the empty transaction still commits.
		for(int i1 = 0; buttonArray != null && i1 < buttonArray.length();i1++)
		{
			try {
				
				ContentValues cv = new ContentValues();
				JSONObject lobbyItem = buttonArray.getJSONObject(i1);
				
				Log.i(TAG, "updateProjectLobby - ID = "+lobbyItem.getString("ProjectID"));
				Log.i(TAG, "updateProjectLobby - NAME = "+lobbyItem.getString("AppName"));
				lobbyItem.getString("Banner");
				// When no Base64 is put, the update below leaves the stored Base64 column as it
				// was. An unchanged or empty banner therefore keeps its cached image without a
				// download.
				if(hasCurrentData)
				{
					String lobby_banner;
					// The download only happens on the last pass without a match, so it runs at
					// most once per item and only when its banner is new. With stored banners [a,
					// b], banner b breaks at index 1, while banner c reaches index 1 unmatched and
					// is fetched.
					for(int xx = 0; xx <existingLobbyAppBannerUrl.size();xx++)
					{
						
						if(lobbyItem.getString("Banner") == null || lobbyItem.getString("Banner").equalsIgnoreCase(""))
						{
							 //no need to do anything
						}
						else if(existingLobbyAppBannerUrl.get(xx).equalsIgnoreCase(lobbyItem.getString("Banner")))
						{
							// no need to do anything
							 break;
						}
						
						else if(xx >= existingLobbyAppBannerUrl.size()-1) // is new banner url
						{
							lobby_banner = getUrlContent(lobbyItem.getString("Banner"));
							if(lobby_banner==null) lobby_banner ="";
							cv.put("Base64", lobby_banner);
						}
						
					}
				}
			else
			{
				if(lobbyItem.getString("Banner") == null || lobbyItem.getString("Banner").equalsIgnoreCase(""))
				{
					 //no need to do anything
				}
				else // is new banner url
				{
					String lobby_banner = getUrlContent(lobbyItem.getString("Banner"));
					if(lobby_banner==null) lobby_banner ="";
					cv.put("Base64", lobby_banner);
				}
			}
				

				
				cv.put("ProjectID", 					lobbyItem.getString("ProjectID"));
				cv.put("AppName", 						lobbyItem.getString("AppName"));
				cv.put("ProjectName", 					lobbyItem.getString("ProjectName"));
				
				cv.put("Banner", 						lobbyItem.getString("Banner"));
				
				cv.put("BannerIsIcon", 					lobbyItem.getString("BannerIsIcon"));
				cv.put("RegistrationUrl", 				lobbyItem.getString("RegistrationUrl"));

				cv.put("active", "1");
				
				if(lobbyItem.getBoolean("PublicEvent")==true) 	cv.put("PublicEvent","1");
				else											cv.put("PublicEvent","0");
				
				 
				String[] editID 	= {lobbyItem.getString("ProjectID")};
				
					int rowsEffected 	= dataBase.update("ProjectLobbyTable", cv, "ProjectID = ?", editID);
					
					if(rowsEffected == 0)
					{
						EzLog.d(TAG, "Updated LOBBY ITEM with ID");
						dataBase.insert("ProjectLobbyTable", null, cv);
					}
					else
					{
						EzLog.d(TAG, "INSERTED lobby ITEM.");
					}				
				
				
				activeProjects.add(lobbyItem.getString("ProjectID"));
				
				
			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		
		close(); 	
	}
	
	public Cursor getLobbyEverything()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;	
	}
	
	/**
	 * Returns every row regardless of active, ordered by ProjectName.
	 */
	public Cursor getLobbyAllActive()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ProjectLobbyTable ORDER BY ProjectName", null);

		return c;	
	}
	
	public Cursor getNotifMessage(String id)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT Message FROM PositionEventsTable WHERE Id = ?", new String[] {String.valueOf(id)});
		
		return c;
	}
	
	public Cursor getLobbyRecent()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;	
	}

}
