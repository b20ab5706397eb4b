/*
 * Stores agenda events of members and keeps them in step with the calendar endpoint. update calls
 * updateDBFromAPI with the ARRAY choice. updateInDB passes each event object to
 * _db.updateAllMembersAgendas one at a time. The deleteIdArray override turns an array of numeric
 * ids into strings and deletes the matching rows by the Id column.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersAgendaDAO extends DAOBase
{
	public static final String TABLE = "MembersAgendaTable";
	
	public static final String ID_LOCAL				= "_id";
	public static final String ADDRESS				= "Address";
	public static final String ADDRESSLINE2			= "AddressLine2";
	public static final String CITY					= "City";
	public static final String CONTACTEMAIL			= "ContactEmail";
	public static final String CONTACTNAME			= "ContactName";
	public static final String CONTACTPHONE			= "ContactPhone";
	public static final String COUNTRY				= "Country";
	public static final String DESCRIPTION			= "Description";
	public static final String ENDDATETIME			= "EndDateTime";
	/**
	 * EVENTID maps to the column Id; it is both the key given to the base and the column matched
	 * by deleteIdArray.
	 */
	public static final String EVENTID				= "Id";
	public static final String LOCATION				= "Location";
	public static final String LOCATIONNAME			= "LocationName";
	public static final String NAME					= "Name";
	public static final String POSTALCODE			= "PostalCode";
	public static final String PROJECTID			= "ProjectID";
	public static final String REGISTERED			= "Registered";
	public static final String STARTDATETIME		= "StartDateTime";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   ADDRESS + " TEXT, " +				
										  	   ADDRESSLINE2 + " TEXT, " +
										  	   CITY + " TEXT, " +
										  	   CONTACTEMAIL + " TEXT, " +
										  	   CONTACTNAME + " TEXT, " +
										  	   CONTACTPHONE + " TEXT, " +
										  	   COUNTRY + " TEXT, " +
										  	   DESCRIPTION + " TEXT, " +
										  	   ENDDATETIME + " TEXT, " +
										  	   EVENTID + " TEXT, " +
										  	   LOCATION + " TEXT, " +
										  	   LOCATIONNAME + " TEXT, " +
										  	   NAME + " TEXT, " +
										  	   POSTALCODE + " TEXT, " +
										  	   PROJECTID + " TEXT, " +
										  	   REGISTERED + " TEXT, " +
										  	   STARTDATETIME + " TEXT);";
	
	public MembersAgendaDAO(Context context) {
		super(context, TABLE, EVENTID);
	}

	@Override
	public void deleteIdArray(JSONArray response) {
		// Ids are gathered as strings because the Id column is TEXT; for example [12, 40] becomes
		// "12" and "40".
		ArrayList<String> ids = new ArrayList<String>();
    	for(int i = 0; i < response.length(); i++){
    		try {
				// An element that getInt cannot read as a number, such as "abc", is logged and
				// skipped while the rest are still collected.
				ids.add(String.valueOf(response.getInt(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	_db.deleteArray(TABLE, EVENTID, ids);
	}
	
	@Override
	public String getRestURL() {
        // The path names a fixed project number instead of RESTManager.PROJID, and no query
        // parameters are sent.
        return "https://api.eventapp.example/Projects/140/calendar";
	}
	
	@Override
	public void updateInDB(JSONArray response) {
		try
		{
			// Each object is handed to updateAllMembersAgendas separately; a JSONException ends
			// the loop with earlier events already applied.
			for(int i = 0, infoSize = response.length(); i < infoSize; i++) 
			{	
				_db.updateAllMembersAgendas(response.getJSONObject(i));
			}				
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}
