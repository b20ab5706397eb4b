package se.zaltero.android.nativemint.shopping;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class CartManager {
	private final String TAG = this.getClass().getSimpleName();

	Context context;
	DBWriter db;
	RESTManager restMgr;
	
	public CartManager(Context context) {
		this.context = context;
		this.db = new DBWriter(context);
		this.restMgr = new RESTManager(context);
	}

	/**
	 * Updates the cart row with the given productIdentifier, or creates it if it didn't exist.
	 * The given parameter for amount override any existing amount in DB for that row. 
	 * 
	 * @param productID - Very important that this looks right
	 * @param amount - The amount you want the cart row to have
	 * @return boolean - always false
	 */
	public boolean updateOrCreateCartRow(int productID, int amount) {
		JSONObject cartRow = getCartRowJSONForProduct(String.valueOf(productID));
		
		// When the cart isn't empty
		String cartRowLocalIdentifier = "null";
		try {
			cartRowLocalIdentifier = cartRow.getString("ShoppingCartRowLocalIdentifier");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		
		if(cartRow == null && amount > 0) { // In case there was no row in the DB for our product, we must create one.
							
			String localIdentifier = insertOrUpdateNewCartRowInDB(null, productID, amount);
			
			// The row didn't exist in the DB, so it is not yet verified against the API.
			db.setCartRowVerified(localIdentifier, false);
		}
		else { // In case the row already exists
			
			try {
				if(amount > 0) { // when row has amount inside it

					if(!String.valueOf(amount).equals(cartRow.getString("Units"))) { // in case .. the amount differed
						insertOrUpdateNewCartRowInDB(String.valueOf(cartRowLocalIdentifier), productID, amount);
					}
				}
				else { // When the row has no amount inside (amount == 0)
					
					// Empty rows are not deleted, their amount is set to zero
					if (cartRowLocalIdentifier.equals("null")) {
						// Nothing should happen because it was already empty and is supposed to be empty (amount 0)
						// We know it's 'empty' if the cartRow someone tries to set it to '0' didn't exist in the first place
					}
					else { // Set the amount to 0 when removing it
						cartRow.put("Units", "0");
						JSONArray cartRowSingleArray = new JSONArray();
						cartRowSingleArray.put(cartRow);
						db.updateShoppingCartRowsLocally(cartRowSingleArray);
						db.setCartRowVerified(cartRowLocalIdentifier, false);
					}

				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}			
		}		
		
		return false;
	}
	
	/**
	 * Inserts the new cartrow to the DB, or updates the existing one.
	 * @param existingIdentifier - If null, generates a new identifier. Use existingIdentifier if you KNOW 
	 * you already have one.
	 * @param productID
	 * @param amount
	 * @return the localIdentifier of the row
	 */
	private String insertOrUpdateNewCartRowInDB(String existingIdentifier, int productID, int amount) {
		String localIdentifier = existingIdentifier;
		if (existingIdentifier == null) { // if the row isn't yet defined, we should give it a new one
			localIdentifier = String.valueOf(System.currentTimeMillis());
		}

		//retrieving the product again
		String unitPrice = "";
		String currency = "";
		
		Cursor c = db.getProductByID(String.valueOf(productID));
		if (c.moveToFirst()){
			unitPrice = c.getString(c.getColumnIndex("UnitPrice"));
			currency = c.getString(c.getColumnIndex("Currency"));		
		}
		c.close();
		
		//set/update all the values
		JSONObject cartRow = new JSONObject();
		try{
			cartRow.put("ShoppingCartRowLocalIdentifier", localIdentifier);
			cartRow.put("Currency", currency);
			cartRow.put("ProductID", String.valueOf(productID));
			cartRow.put("UnitPrice", unitPrice);
			cartRow.put("Units", String.valueOf(amount));
			cartRow.put("DateChanged", "");
			cartRow.put("DateCreated", "");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray cartRowSingleArray = new JSONArray();
		cartRowSingleArray.put(cartRow);
		
		//Put the new row in the DB
		db.updateShoppingCartRowsLocally(cartRowSingleArray);
		db.setCartRowActive(localIdentifier, true);//set the row to active
		db.setCartRowVerified(localIdentifier, false);
		
		return localIdentifier;
	}
	
	/**
	 * Collects the information about a single ShoppingCartRow and returns it in JSON format
	 * @param productID
	 * @return the row, or null if there is none
	 */
	private JSONObject getCartRowJSONForProduct(String productID) {
		JSONObject cartRow = new JSONObject();
		Cursor c = db.getShoppingCartRowActiveByProductID(productID);
  		if(c.moveToFirst())
  		{
  			try {
					cartRow.put("ShoppingCartRowLocalIdentifier", c.getString(c.getColumnIndex("ShoppingCartRowLocalIdentifier")));
					cartRow.put("Currency", c.getString(c.getColumnIndex("Currency")));
					cartRow.put("ProductID", c.getString(c.getColumnIndex("ProductID")));
					cartRow.put("UnitPrice", c.getString(c.getColumnIndex("UnitPrice")));
					cartRow.put("Units", c.getString(c.getColumnIndex("Units")));
					cartRow.put("DateChanged", c.getString(c.getColumnIndex("DateChanged")));
					cartRow.put("DateCreated", c.getString(c.getColumnIndex("DateCreated")));
					
					// close the cursor
					c.close();
					db.close();
					return cartRow;
				} catch (JSONException e) {
					e.printStackTrace();
				}
  		}
		else {EzLog.d(TAG, "CPCARTROW - getCartRowJSONForProduct() cursor was empty!");}
		// close the cursor
		c.close();
		db.close();
		return null;
}
	
	
	/**
	 * Fetches the current amount for a given productID. 
	 * @param productID
	 * @return 0 if non-existent, otherwise returns amount.
	 */
	public String getAmountForProduct(String productID) {
	  		JSONObject cartRow = getCartRowJSONForProduct(productID);
	  		String amountStr = "0";
	  		try {
	  			try { // Try to get the amount from the row if the row is not null
	  				amountStr = cartRow.getString("Units");
	  			}
	  			catch (JSONException e) {
		  			e.printStackTrace();
	  			}
	  			catch (NullPointerException ne) {
	  				ne.printStackTrace();
	  			}
	  			// Test convert amountInt
	  			int amountInt = Integer.valueOf(amountStr);
	  		}
	  		catch (NumberFormatException e) {
	  			e.printStackTrace();
	  			amountStr = "0"; // not a valid number, treat it as 0
	  		}
	  		return amountStr;
	}
	
	
	/**
	 * Syncs the local DB cart and all its cartrows with the API, using the API ID
	 * of the active cart if there is one.
	 * @return succeeded if it managed to go through all REST and verify the DB state.
	 */
	public boolean syncCart(int transactionTypeByMenu){
		boolean sucess;
		Cursor c = db.getShoppingCartActive();
		
  		if(c.moveToFirst())
  		{        	    
  			// Check if we have an APIID for the cart or not, set it to null if we don't have/know any
			String APIID = c.getString(c.getColumnIndex("ShoppingCartID"));
			if (APIID == null) {
				APIID = "";
			}
			if(!APIID.equals("")) {
				sucess =  createCartinAPI(APIID, transactionTypeByMenu);
			}
			else {
				sucess = createCartinAPI(null, transactionTypeByMenu);
			}
  		}
  		else // the cursor was empty or failed for some reason
  		{
  			// In case there really wasn't a cart yet.
  			sucess = createCartinAPI(null, transactionTypeByMenu);
  		}
  		c.close();
  		return sucess;
	}
	

	/**
	 * Creates a new cart when given null as APIcartID. Updates it when existing APIID provided.
	 * 
	 * The sync will do the following in order:
	 * - Push the current state of our cart to API
	 * - If it went well, sync its state to the database
	 * - Lock the cart
	 * 
	 * If any of the above fails, or there are no rows, it will return false.
	 * @param APIShoppingCartID - The corresponding API shoppingCartID
	 */
	public boolean createCartinAPI(String APIShoppingCartID, int transactionTypeByMenu) {
		JSONObject verifiedShoppingCart;
		boolean sucess = false;
		JSONObject shoppingCart = new JSONObject();
		JSONArray cartRowArray = new JSONArray();
		Cursor cartRowCursor = db.getShoppingCartRowsAllActive();

  		if(cartRowCursor.moveToFirst()) // Only if we have an existing row since we don't need to create carts with no rows
  		{ 
			do {

				// Create a cart row in correct format to send to API
				JSONObject cartRow = new JSONObject();
				try {
					String idMintAPi = cartRowCursor.getString(cartRowCursor.getColumnIndex("ShoppingCartRowID"));
					if(idMintAPi != null && !idMintAPi.equals("null") ) {
						cartRow.put("ShoppingCartRowID", Integer.valueOf(idMintAPi) );
						EzLog.d(TAG, "SHOPPINGCART - CartRow had API ID = "+idMintAPi);

					}
					cartRow.put("Currency", "$");
					// add the actually filled cartRow
					cartRow.put("ProductID", Integer.valueOf(cartRowCursor.getString(cartRowCursor.getColumnIndex("ProductID"))));
					cartRow.put("UnitPrice", Float.valueOf(cartRowCursor.getString(cartRowCursor.getColumnIndex("UnitPrice"))));
					cartRow.put("Units", Integer.valueOf(cartRowCursor.getString(cartRowCursor.getColumnIndex("Units"))));

					if(cartRow.getInt("Units") > 0) {
						cartRowArray.put(cartRow);
						EzLog.d(TAG, "SHOPPINGCART - Added a cartRow to the ROW array!");
					} else {
						EzLog.d(TAG, "SHOPPINGCART - Did not add new row to cart when creating a cart in APi since the row amount was 0!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			while(cartRowCursor.moveToNext());
			try {
				if(APIShoppingCartID != null) { // If it existed we want to add it. 
					shoppingCart.put("ShoppingCartID", Integer.valueOf(APIShoppingCartID));
					EzLog.d(TAG, "SHOPPINGCART - APIID = " + APIShoppingCartID);
				}
				else {
					EzLog.d(TAG, "SHOPPINGCART - APIID did not exist.");
				}
				
				
				if (transactionTypeByMenu==1){
					shoppingCart.put("TransactionTypeID", 3);
				}
				else if (transactionTypeByMenu ==2){
					shoppingCart.put("TransactionTypeID", 1);
				}

				shoppingCart.put("ShoppingCartStatusID", 2);
				shoppingCart.put("ShoppingCartRows", cartRowArray);
				EzLog.d(TAG, "SHOPPINGCART - Added the array of ROWS to the shoppingcart!");
			} catch (JSONException e) {
				e.printStackTrace();
			}


			verifiedShoppingCart = restMgr.createShoppingCartInAPI(shoppingCart);
			if(verifiedShoppingCart != null) {
				EzLog.d(TAG, "SHOPPINGCART - Got Verified shoppingcart!");
				boolean sucessfullyInsertedCart = db.createShoppingCartLocallyFromAPI(verifiedShoppingCart);
				boolean sucessfullInsertedCartRows = false;
				if(sucessfullyInsertedCart) {
					EzLog.d(TAG, "SHOPPINGCART - Sucessfully inserted verified shoppingcart!");
					try {
						sucessfullInsertedCartRows = db.createCartRowsLocallyFromAPI(verifiedShoppingCart.getJSONArray("ShoppingCartRows"));
						EzLog.d(TAG, "SHOPPINGCART - Sucessfully wrote shoppingcartRows to DB! = " + sucessfullInsertedCartRows);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				if(sucessfullInsertedCartRows) {
					EzLog.d(TAG, "SHOPPINGCART - Seems legit. Everything should be verified.");
					sucess = lockCartInAPI();
				}
				else {
					EzLog.d(TAG, "SHOPPINGCART - something failed. Did not sucessfully verify eveything");
				}
			}
		}
		cartRowCursor.close();
		return sucess;
	}
	
	
	public String calculateCartSum(boolean includeDollarIcon) {
		float productPrice;
		float sum = 0;
		db.open();
		Cursor c = db.getShoppingCartRowsAllActive();
		EzLog.d(TAG, "SUMSUM Cursor count"+c.getCount());
		float subSumOfRow;
		float amount;
  		if(c.moveToFirst())
  		{
  			do {
  				productPrice = 0;
  				try {
  					String price = c.getString(c.getColumnIndex("UnitPrice"));
  					if(price.equals("null")) {
  						productPrice = 0;
  					}
  					productPrice = Float.valueOf(price);
  				}
  				catch(NumberFormatException e) {
  					EzLog.d(TAG, "SUMSUM failed to convert the string");
  					e.printStackTrace();
  				}
  				amount = Float.valueOf(c.getString(c.getColumnIndex("Units")));
  				subSumOfRow = productPrice * amount;
  				sum += subSumOfRow;
			} while(c.moveToNext());
  		}
		c.close();
		db.close();
		// Format the float sum to always have two digits
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		String sumToReturn = df.format(sum);
		if(includeDollarIcon)
			sumToReturn = "$" + sumToReturn;
		
		return sumToReturn;
	}
	
	
	public String calculateSumForProduct(String productID) {
		float productPrice;
		float sum = 0;
		db.open();
		Cursor c = db.getShoppingCartRowActiveByProductID(productID);
		EzLog.d(TAG, "SUMSUM Cursor count"+c.getCount());
		float amount;
  		if(c.moveToFirst())
  		{
			productPrice = 0;
  			try {
  				String price = c.getString(c.getColumnIndex("UnitPrice"));
  				if(price.equals("null")) {
  					productPrice = 0;
  				}
  				productPrice = Float.valueOf(price);
  			}
  			catch(NumberFormatException e) {
  				EzLog.d(TAG, "SUMSUM failed to convert the string");
  				e.printStackTrace();
  			}
  			amount = Float.valueOf(c.getString(c.getColumnIndex("Units")));
  			sum = productPrice * amount;
  		}
		c.close();
		db.close();
		// Format the float sum to always have two digits
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		String sumToReturn = df.format(sum);
		sumToReturn = "$" + sumToReturn;
		
		return sumToReturn;
	}
	
	public String getActiveCartID(){
		String APIID = null;
		Cursor realCursor = db.getShoppingCartActive();
  		if(realCursor.moveToFirst())
  		{
					
  			APIID = realCursor.getString(realCursor.getColumnIndex("ShoppingCartID"));
   		}
		realCursor.close();
		db.close();
		return APIID;
	}
	
	

	public boolean lockCartInAPI() {
		// Lock the cart
		boolean sucess = false;
		String activeCartID = getActiveCartID();
		sucess = restMgr.lockShoppingCartInAPIandDB(activeCartID);
		if(sucess) {
			EzSPHolder sph = new EzSPHolder(context);
			sph.putString("shoppingCartLocked", activeCartID);
		}
		return sucess;
	}
	
	public boolean saveCartToHistory() {
		boolean sucess = false;
		boolean completedShoppingCart = false;
		
		// set cart rows inactive
		db.setActiveCartRowsParentAndInactive(getActiveCartID());
		
		// set shopping cart completed and inactive
		completedShoppingCart = db.setShoppingCartCompletedAndInactive("3");
		
		// Unlock the cart, since it's inactive
		if(completedShoppingCart) {
			EzSPHolder sph = new EzSPHolder(context);
			sph.putString("shoppingCartLocked", "");
			sucess = true;
		}

		EzLog.d(TAG, "SHOPPINGCART - CLEARED THE ACTIVE CART! ALL SHOULD BE DONE.");
		return sucess;
	}
}
