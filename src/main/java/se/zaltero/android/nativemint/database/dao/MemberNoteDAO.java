/*
 * Declares a local notes table with a parent id, type, text and synced flag, and does no server
 * sync of its own. getRestURL returns null and update returns false without doing anything. Both
 * updateInDB overloads are empty, so rows here are written only by code outside this class.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberNoteDAO extends DAOBase {
	
	public static final String 	TABLE = "MemberNotesTable";

	public static final String 	ID_LOCAL				= "_id";
	public static final String 	ID_PARENT 				= "noteIdParent";
	public static final String 	TYPE 					= "noteType";
	public static final String 	TEXT 					= "noteText";
	public static final String 	IS_SYNCED				= "noteIsSynced";
	
	public static final String 	CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										  	   ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
										  	   ID_PARENT + " TEXT, " +
										  	   TYPE + " TEXT, " +
										  	   TEXT + " TEXT, " +
										  	   IS_SYNCED + " TEXT);";
	
	public MemberNoteDAO(Context context) {
		// The literal "_id" equals ID_LOCAL.
		super(context, TABLE, "_id");
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public void updateInDB(JSONArray response) {
					
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}
	
	@Override
	public boolean update() {
		return false;
	}
}
