/*
 * Fetches the project's shopping information in one API call through updateSettings. Product
 * categories and products from that call go into the database via DBWriter, and the shopping start
 * and end dates go into shared preferences rather than into the ShoppingSettings table. The
 * inherited single-URL update path is switched off: getRestURL returns null and update returns
 * false, so callers must call updateSettings directly.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class ShoppingSettingsDAO extends DAOBase {

    public static final String TABLE = "ShoppingSettings";
    public static final String ID_LOCAL = "_id";
    public static final String DATE_START = "ShoppingStartDate";
    public static final String DATE_END = "ShoppingEndDate";


    public static final String CREATE_TABLE = ("CREATE TABLE " + TABLE
            + " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DATE_START + " TEXT, "
            + DATE_END + " TEXT);");


    public ShoppingSettingsDAO(Context context) {
        super(context, TABLE, ID_LOCAL);
    }

    @Override
    public String getRestURL() {
        return null;    // This dao only uses one call, and it is unique..
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

        // This DAO never calls an array..

    }

    @Override
    public void updateInDB(JSONObject jsonObject) {

        // This dao is not called with its rest URL

    }

    @Override
    public boolean update() {

        // This dao is not called with its rest URL

        return false;
    }

    /**
     * Returns true only when the network is available, a response object came back and all four
     * keys were read. Categories are written before products, so a response without "Products"
     * leaves the new categories stored while the method returns false.
     */
    public boolean updateSettings() {

        boolean returnBool = false;
        // lastUpdate is always sent as the fixed value "0" here, not a stored timestamp.
        String URL = ("https://api.eventapp.example/projects/" + RESTManager.PROJID + "/ShoppingInfo?lastUpdate=" + "0");

        if (networkAvailable()) {
            JSONObject shoppingArray = getJSONObject(URL);
            if (shoppingArray != null) {
                try {
                    DBWriter db = new DBWriter(context);
                    db.updateProductCategories(shoppingArray.getJSONArray("ProductCategories"));
                    db.updateProducts(shoppingArray.getJSONArray("Products"));
                    spHolder.putString(ShoppingSettingsDAO.DATE_START, shoppingArray.getString(ShoppingSettingsDAO.DATE_START));
                    spHolder.putString(ShoppingSettingsDAO.DATE_END, shoppingArray.getString(ShoppingSettingsDAO.DATE_END));


                    returnBool = true;


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnBool;

    }


}
