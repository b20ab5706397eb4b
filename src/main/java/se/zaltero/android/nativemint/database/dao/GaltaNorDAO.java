/*
 * Declares the SQLite schema for GaltaNorDataTable, where each floor-plan row keeps its ID, date,
 * name, venue, map, customer and floors values plus a base64Json payload, all as TEXT. It
 * registers the table with DAOBase, while its network hooks return null or false and both JSON
 * handlers are empty.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaltaNorDAO extends DAOBase {

    public static final String TABLE = "GaltaNorDataTable";
    public static final String LOCAL_ID = "_id";

    public static final String ID = "FloorPlanID";
    public static final String DATADATE = "dataDate";
    public static final String NAME = "name";
    public static final String VENUEID = "venueId";
    public static final String MAPVERSIONID = "mapVersionId";
    public static final String MAPID = "mapId";
    public static final String CUSTOMERID = "customerId";
    public static final String FLOORS = "floors";
    public static final String BASE64JSON = "base64Json";

    /**
     * IF NOT EXISTS makes the statement safe to repeat; apart from `_id`, every column has TEXT
     * affinity, so IDs and dates are stored and compared as strings.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE +" ("+
            LOCAL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            ID+" TEXT, "+
            DATADATE+" TEXT, "+
            NAME+" TEXT, "+
            VENUEID+" TEXT, "+
            MAPVERSIONID+" TEXT, "+
            MAPID+" TEXT, "+
            CUSTOMERID+" TEXT, "+
            FLOORS+" TEXT, "+
            BASE64JSON+" TEXT);";

    /**
     * Hands DAOBase the local `_id` column, not FloorPlanID, as the key column.
     */
    public GaltaNorDAO(Context context) {
        super(context, TABLE, LOCAL_ID);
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
