/*
 * Declares the local ShoppingCarts schema and calls the server's shopping-cart endpoints directly
 * instead of going through DAOBase's update path. createShoppingCartInAPI posts a cart and returns
 * the server's JSON reply. lockShoppingCartInAPIandDB sends the lock request first and marks the
 * local active cart locked only when that call answers with an empty body.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class ShoppingCartDAO extends DAOBase{

	public static final String TABLE = "ShoppingCarts";
	public static final String ID_MINTAPI = "ShoppingCartID";
	public static final String ID_LOCAL = "_id";
	public static final String LOCALIDENTIFIER = "ShoppingCartLocalIdentifier";
	public static final String STATUS = "ShoppingCartStatusID";
	public static final String TRANSACTIONTYPE = "TransactionTypeID";
	public static final String DATE_PAID = "DatePaid";
	public static final String ACTIVE = "ShoppingCartActive";
	public static final String DATE_CHANGED = "DateChanged";
	public static final String DATE_CREATED = "DateCreated";
	
    /**
     * There is no IF NOT EXISTS, so this may run only when the table does not exist yet.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE+" ("+
    		ID_LOCAL+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    		ID_MINTAPI+" TEXT, "+
    		LOCALIDENTIFIER+" TEXT, "+
    		STATUS+" TEXT, "+
    		TRANSACTIONTYPE+" TEXT, "+
    		DATE_PAID+" TEXT, "+
    		ACTIVE+" TEXT, "+
    		DATE_CHANGED+" TEXT, "+
    		DATE_CREATED+" TEXT);";


	public ShoppingCartDAO(Context context) {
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
	
	/**
	 * Returns the parsed reply object, or null when the call throws a NullPointerException or the
	 * reply is not a JSON object; failures are logged and not rethrown.
	 */
	public JSONObject createShoppingCartInAPI(JSONObject shoppingCart){
		
		String URL = "https://api.eventplatform.example/Projects/"+RESTManager.PROJID+"/ShoppingCarts";
			try {
				String response = EzHttp.getInstance(context).postJson(URL, shoppingCart);
				JSONObject jObj = new JSONObject(response);
				return jObj;
			} catch (NullPointerException ne) {
				EzLog.d(TAG, "SHOPPINGCART - Something went wrong when doing the API call.");
				ne.printStackTrace();
			} catch (JSONException e) {
				EzLog.d(TAG, "SHOPPINGCART - Something went wrong when doing the API call.");
				e.printStackTrace();
			}
		return null;
	}
	
	public boolean lockShoppingCartInAPIandDB(String cartID){
		
		String URL = "https://api.eventplatform.example/ShoppingCarts/"+cartID+"&shoppingCartStatusID=2?password=";
			try {
				String response = EzHttp.getInstance(context).put(URL);
				EzLog.d(TAG, "SHOPPINGCART - RESPONSE FOR LOCK = "+response);
				// Only an empty reply counts as success. Any other text returns false and leaves
				// the database untouched. A null reply makes equals throw a NullPointerException,
				// which is caught and also gives false.
				if(response.equals("")){
					DBWriter db = new DBWriter(context);
					// lockActiveShoppingCart takes no ID, so it acts on whichever cart DBWriter
					// treats as active, which is not necessarily cartID.
					boolean success = db.lockActiveShoppingCart();
					return success;
				}
			} catch (NullPointerException ne) {
				EzLog.d(TAG, "SHOPPINGCART - Something went wrong when doing the API call.");
				ne.printStackTrace();
			}
		return false;
	}
	
	public boolean sendPayOnSiteConfirmation(String cartID, String status, String password){
		return false;
	}

	

}
