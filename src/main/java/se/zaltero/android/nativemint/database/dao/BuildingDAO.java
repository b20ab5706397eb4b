/*
 * Declares the buildings table, made of an autoincrement _id plus BuildingID and BuildingName text
 * columns, and registers it with DAOBase keyed on BuildingID. No sync is wired up: getRestURL
 * returns null, both updateInDB hooks ignore their input, and update reports false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildingDAO extends DAOBase {

    public static final String TABLE = "BuildingsTable";

    //Table keys
    public static final String ID_LOCAL = "_id";
    public static final String ID = "BuildingID";

    // Building Table fields
    public static final String NAME = "BuildingName";

    //Create table statement
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE + " (" +
                    ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID + " TEXT, " +
                    NAME + " TEXT);";

    public BuildingDAO(Context context) {
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {
        return null;
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

    }

    @Override
    public void updateInDB(JSONObject jsonObject) {

    }

    @Override
    public boolean update() {
        // Returns false without contacting the API.
        return false;
    }
}
