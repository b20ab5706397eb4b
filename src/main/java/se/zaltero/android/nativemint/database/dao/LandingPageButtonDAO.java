/*
 * Declares the landing page button table, whose constants map to server field names such as Topic
 * for TEXT, StyleCode for COLOR, ContentType for FUNCTION, CustomerID for BELONGSTO and Sorting
 * for POSITION. update fetches the project's themes endpoint through updateDBFromAPI with the
 * ARRAY choice. Both updateInDB overloads are empty, so this class writes no rows itself.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class LandingPageButtonDAO extends DAOBase {

	public static final String	TABLE		= "LandingpageButtonTable";
	
	public static final String ID_LOCAL 	= "_id";	
	public static final String	ID 			= "IntroLinkID";
	public static final String	TEXT 		= "Topic";
	public static final String	COLOR 		= "StyleCode";
	/**
	 * IMAGE is the only lowercase-led column name, btnImage, and it appears in no URL here.
	 */
	public static final String 	IMAGE 		= "btnImage";
	public static final String 	FUNCTION	= "ContentType";
	public static final String 	BELONGSTO 	= "CustomerID";
	public static final String 	POSITION 	= "Sorting";
	public static final String 	CONTENT 	= "Content";
	
	
	public static final String  CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE		+ " (" +
												ID_LOCAL 	+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
												ID 			+ " TEXT, " +
												TEXT 		+ " TEXT, " +
												COLOR 		+ " TEXT, " +
												IMAGE 		+ " TEXT, " +
												FUNCTION 	+ " TEXT, " +
												BELONGSTO 	+ " TEXT, " +
												POSITION 	+ " TEXT, " +
												CONTENT 	+ " TEXT);" ;
	
	public LandingPageButtonDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String GlobalPassword = spHolder.getString("GlobalPassword");
		// lastUpdate is sent empty and base64 is set to false.
		return "https://api.eventapp.example/projects/"+RESTManager.PROJID+"/themes?lastUpdate=&base64=false&globalPassword=" + GlobalPassword;
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}

	@Override
	public void updateInDB(JSONArray arr) {
		
	}

	@Override
	public void updateInDB(JSONObject obj) {
		
	}
}
