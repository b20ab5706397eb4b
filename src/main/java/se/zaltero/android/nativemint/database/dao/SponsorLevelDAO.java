package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sponsor levels exist only in the local database. All API hooks are no-ops, and update() always
 * returns false.
 */
public class SponsorLevelDAO extends DAOBase {

    public static final String TABLE = "SponsorLevelsTable";
    public static final String LOCAL_ID = "_id";
    public static final String ID = "SponsorLevelID";
    public static final String NAME = "Name";
    public static final String SORTORDER = "SortOrder";


    /**
     * SponsorLevelID is UNIQUE, so inserting a second row with the same level ID fails under
     * SQLite's default conflict handling.
     */
    public static final String CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE +
            " (" + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ID + " TEXT UNIQUE, "
            + NAME + " TEXT, "
            + SORTORDER + " TEXT);");

    public SponsorLevelDAO(Context context) {
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {
        return null;    // This dao does not call the API
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

        // This dao never calls the api, so nothing will be written here

    }

    @Override
    public void updateInDB(JSONObject jsonObject) {

        // This dao never calls the api, so nothing will be written here

    }


    @Override
    public boolean update() {
        return false;   // This dao never calls the api;
    }
}
