/*
 * Syncs agenda categories from the REST API into a local table of category ID and name. update
 * fetches the array response through DAOBase, and updateInDB inserts every category, then records
 * in preferences whether the table holds any.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

public class CategoryDAO extends DAOBase {

    public static final String TABLE = "CategorysTable";

    //Table keys
    public static final String ID_LOCAL = "_id";
    public static final String ID = "EventInfoCategoryID";

    // Table fields
    public static final String LABEL = "CategoryName";

    //Create table statement
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE + " (" +
                    ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID + " TEXT, " +
                    LABEL + " TEXT);";

    public CategoryDAO(Context context) {
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {
        String globalPassword = spHolder.getString(SPConstants.GLOBAL_PASSWORD);
        // lastUpdate uses the stored last-changed value from DAOBase, the category type is fixed
        // at 8, and the global password comes from preferences.
        return "https://api.eventapp.example/Projects/" +
                RESTManager.PROJID + "/EventInfoCategories?lastUpdate=" +
                getLastChanged() + "&eventInfoCategoryType=8&globalPassword=" + globalPassword;
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

        try {

            int categoryCount = jsonArray.length();

            for (int i = 0; i < categoryCount; i++) {
                // A JSONException on any element ends the loop, and the HAS_CATEGORIES flag below
                // is then not updated.
                _db.insertCategories(jsonArray.getJSONObject(i));
            }
            // The agenda search offers categories when the table has some
            Cursor c = _db.getCategories();
            // The count covers the whole table, not just this batch, so an empty response still
            // leaves the flag true if categories were stored earlier.
            spHolder.putBoolean(SPConstants.HAS_CATEGORIES, c.getCount() > 0);
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateInDB(JSONObject jsonObject) {

    }

    @Override
    public boolean update() {
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }
}
