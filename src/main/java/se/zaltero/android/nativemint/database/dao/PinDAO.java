/*
 * Defines the PinsTable schema and registers it with DAOBase. Each pin row holds a PinID, X and Y
 * coordinates stored as text, a PinTypeID, and the FloorPlanID of the plan it sits on.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinDAO extends DAOBase{

	public static final String TABLE = "PinsTable";
	public static final String LOCAL_ID = "_id";
	public static final String ID = "PinID";
	public static final String X = "Xaxel";
	public static final String Y = "Yaxel";
	public static final String REFERENCES = "PinTypeID";
	public static final String BELONGS_TO = "FloorPlanID";
	
	
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
    		LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    		ID+" TEXT, "+
    		X+" TEXT, "+
    		Y+" TEXT, "+
    		REFERENCES+" TEXT, "+
    		BELONGS_TO+" TEXT);";
	
    /**
     * Unlike the floor-plan DAO, this passes PinID rather than `_id` as the key column, even
     * though the schema puts no UNIQUE constraint on PinID.
     */
    public PinDAO(Context context) {
		super(context, TABLE, ID);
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
