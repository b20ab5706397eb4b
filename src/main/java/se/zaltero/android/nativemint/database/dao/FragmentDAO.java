/*
 * Holds the fragment table's column names and CREATE TABLE statement. Its DAOBase overrides do
 * nothing: getRestURL returns null and update returns false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDAO extends DAOBase {

	public static final String TABLE = "FragmentTable";
	public static final String ID = "id";
	public static final String ID_LOCAL = "localID";
	public static final String POSITION = "position";
	public static final String TYPE = "type";
	/**
	 * The constant is named CONTENT but the column it maps to is "filter".
	 */
	public static final String CONTENT = "filter";
	public static final String HEADER = "header";
	public static final String BELONGS_TO_MODULE_ID = "belongsTo";

	/**
	 * The column names are written out literally rather than taken from the constants above, so
	 * the two must be changed together.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE +" (localID INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ "id TEXT, "
	+ "belongsTo TEXT, "
	+ "position TEXT, "
	+ "header TEXT, "
	+ "type TEXT, "
	+ "filter TEXT);";

	public FragmentDAO(Context context) {
		// Passes the server "id" column as the key for inherited deleteId.
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		return null;
	}

	public boolean update() {
		return false;
	}

	public void updateInDB(JSONArray array) {
	}

	public void updateInDB(JSONObject object) {
	}
}
