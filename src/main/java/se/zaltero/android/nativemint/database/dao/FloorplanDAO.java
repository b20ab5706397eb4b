/*
 * Declares the floor-plan table's column names and CREATE TABLE statement. As a DAOBase it is
 * inert: getRestURL returns null, update returns false, and both updateInDB overloads are empty.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorplanDAO extends DAOBase {

	/**
	 * These statics hide DAOBase's TABLE and ID fields. The constructor passes them up, so
	 * inherited deleteId acts on FloorplansTable by FloorID.
	 */
	public static final String TABLE = "FloorplansTable";

	public static final String ID_LOCAL = "_id";
	public static final String ID = "FloorID";
	public static final String NAME = "CustomFloorPlanName";
	public static final String IMAGEID = "ImageID";
	public static final String IMAGE = "ImageBase64";
	public static final String DEFAULT = "DefaultPlan";
	public static final String BELONGS_TO = "BuildingID";

	/**
	 * The local _id is the primary key, and FloorID is plain TEXT with no UNIQUE constraint.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ ""+ ID +" TEXT, "
	+ ""+ NAME +" TEXT, "
	+ ""+ IMAGEID +" TEXT, "
	+ ""+ IMAGE +" TEXT, "
	+ ""+ DEFAULT +" TEXT, "
	+ ""+ BELONGS_TO +" TEXT);";

	public FloorplanDAO(Context context) {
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
