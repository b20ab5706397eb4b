/*
 * Stores a customer's intro page, with its texts, background, overlay settings, start project and
 * intro links, in one local table. update calls updateDBFromAPI with the OBJECT choice. Only the
 * JSONObject overload of updateInDB acts, passing the object to _db.updateLandingPage. The request
 * is keyed by RESTManager.CUSTOMERID, not by project id, and carries getLastChanged() but no
 * global password.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class LandingPageDAO extends DAOBase {
	
	public static final String TABLE = "LandingpageTable";

	public static final String ID_LOCAL 			= "_id";
	public static final String ID					= "IntroPageID";
	public static final String ID_CUSTOMER			= "CustomerID";
	/**
	 * ConnectedtoCustomerID is stored next to CustomerID as a separate column.
	 */
	public static final String ID_PARENT_CUSTOMER	= "ConnectedtoCustomerID";
	
	public static final String TITLE 			= "IntroTopic";
	public static final String TEXT 			= "IntroText";
	public static final String BACKGROUND_IMAGE 			= "BackgroundImage";
	public static final String BACKGROUND_COLOR			= "BackgroundColor";
	/**
	 * The constant names OVERYLAY_COLOR and OVERYLAY_ALPHA map to the columns OverlayContentColor
	 * and OverlayTransparentLvl.
	 */
	public static final String OVERYLAY_COLOR			= "OverlayContentColor";
	public static final String OVERYLAY_ALPHA			= "OverlayTransparentLvl";
	public static final String STARTPROJECT_ID 	= "StartProjectID";
	/**
	 * Every column, including introLinks and the overlay level, is TEXT, so list and numeric
	 * values are kept as strings.
	 */
	public static final String INTROLINKS		= "introLinks";
	public static final String TEMPLATE_ID		= "TemplateID";
		
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
																		ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
																		ID + " TEXT, " +
																		ID_CUSTOMER + " TEXT, " +
																		ID_PARENT_CUSTOMER + " TEXT, " +
																		TITLE + " TEXT, " +
																		TEXT + " TEXT, " + 
																		BACKGROUND_IMAGE + " TEXT, " +
																		BACKGROUND_COLOR + " TEXT, " +
																		OVERYLAY_COLOR + " TEXT, " +
																		OVERYLAY_ALPHA + " TEXT, " +
																		STARTPROJECT_ID + " TEXT, " +
																		INTROLINKS + " TEXT, " +
																		TEMPLATE_ID + " TEXT);";
	
	public LandingPageDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		// The customer-based URL has no globalPassword, unlike the project-based DAOs.
		return "https://api.eventapp.example/Customers/"+RESTManager.CUSTOMERID+"/IntroPage?lastUpdate=" + getLastChanged();
	}
	
	@Override
	public void updateInDB(JSONArray response) {
	}

	@Override
	public void updateInDB(JSONObject response) {
		_db.updateLandingPage(response);
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.OBJECT);
	}
}
