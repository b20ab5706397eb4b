package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shopping cart rows are kept only in the local database. Every API hook below does nothing, and
 * update() always reports false.
 */
public class ShoppingCartRowDAO extends DAOBase {

    public static final String TABLE = "ShoppingCartRows";
    public static final String ID_LOCAL = "_id";
    public static final String ID_MINTAPI = "ShoppingCartRowID";
    public static final String LOCALIDENTIFIER = "ShoppingCartRowLocalIdentifier";
    public static final String BELONGS_TO_CART = "BelongsToCart";
    public static final String CURRENCY = "Currency";
    public static final String PRODUCT_ID = "ProductID";
    public static final String UNIT_PRICE = "UnitPrice";
    public static final String UNIT_AMOUNT = "Units";
    public static final String DATE_CHANGED = "DateChanged";
    public static final String DATE_CREATED = "DateCreated";
    public static final String ACTIVE = "ShoppingCartActive";
    public static final String VERIFIED = "verified";


    /**
     * Price and amount are TEXT like every other column, so callers convert them themselves. The
     * local _id key is separate from the API's ShoppingCartRowID.
     */
    public static final String CREATE_TABLE = ("CREATE TABLE " + TABLE
            + " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ID_MINTAPI + " TEXT, "
            + LOCALIDENTIFIER + " TEXT, "
            + BELONGS_TO_CART + " TEXT, "
            + CURRENCY + " TEXT, "
            + PRODUCT_ID + " TEXT, "
            + UNIT_PRICE + " TEXT, "
            + UNIT_AMOUNT + " TEXT, "
            + DATE_CHANGED + " TEXT, "
            + DATE_CREATED + " TEXT, "
            + ACTIVE + " TEXT, "
            + VERIFIED + " TEXT);");


    public ShoppingCartRowDAO(Context context) {
        // Rows are keyed by the local _id here, while SponsorDAO and UserDAO key on the API id.
        super(context, TABLE, ID_LOCAL);
    }

    @Override
    public String getRestURL() {
        return null;    // This dao should never make a call to the API!
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

        // This dao should never make a call to the API!

    }

    @Override
    public void updateInDB(JSONObject jsonObject) {

        // This dao should never make a call to the API!

    }

    @Override
    public boolean update() {

        // This dao should never make a call to the API!

        return false;
    }

}
