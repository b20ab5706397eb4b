/*
 * Declares the lobby table of a customer's apps and loads it from the customer's apps endpoint.
 * update calls updateDBFromAPI with the OBJECT choice. Only the JSONObject overload of updateInDB
 * acts, passing the object to _db.updateProjectLobby2. The URL uses RESTManager.CUSTOMERID and
 * sends no lastUpdate or global password.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class LobbyDAO extends DAOBase {
	
	public static final String 	TABLE = "ProjectLobbyTable";
	
	public static final String 	ID_LOCAL 			= "_id";
	public static final String	ID 					= "ProjectID";
	public static final String 	NAME 				= "AppName";
	public static final String	PROJECTNAME		 	= "ProjectName";
	public static final String	PUBLICEVENT		 	= "PublicEvent";
	public static final String 	ACTIVE 				= "active";
	public static final String 	RECENT 				= "recent";
	public static final String 	Banner 				= "Banner";
	public static final String 	REGISTRATIONURL 	= "RegistrationUrl";
	public static final String 	BannerIsIcon 		= "BannerIsIcon";
	public static final String 	BASE64 				= "Base64";
	public static final String 	ICON 				= "Icon";
	
	
	/**
	 * Here _id is a plain TEXT column with no primary key or autoincrement, so SQLite generates no
	 * value for it and does not stop duplicates.
	 */
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	  	   ID_LOCAL + " TEXT, " +
										  	  	   ID + " TEXT, " +
										  	   	   NAME + " TEXT, " +
										  	   	   PROJECTNAME + " TEXT, " +
										  	   	 PUBLICEVENT + " TEXT, " +
										  	  	   ACTIVE + " TEXT, " +
										  	  	   RECENT + " TEXT, " +
										  	  	   Banner + " TEXT, " +
										  	  	   REGISTRATIONURL + " TEXT, " +
										  	  	   BannerIsIcon + " TEXT, " + 
										  	  	   BASE64 + " TEXT, " +
										  	  	   ICON + " TEXT);";

	public LobbyDAO(Context context) 
	{
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		// No query string is sent, so the fetch does not depend on getLastChanged().
		return "https://api.eventapp.example/customers/"+RESTManager.CUSTOMERID+"/apps";
	}
	
	@Override
	public void updateInDB(JSONArray response) {
		
	}

	@Override
	public void updateInDB(JSONObject response) {
		// The whole response object goes to _db.updateProjectLobby2 in one call.
		_db.updateProjectLobby2(response);
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.OBJECT);
	}
}
