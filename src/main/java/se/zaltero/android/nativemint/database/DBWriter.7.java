package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.zalribex.ez.debug.EzLog;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes JSON objects into local SQLite tables and returns query results as cursors. Every
 * returned cursor is left open, and the caller must close it.
 */
public class DBWriter
{
	private String TAG = getClass().getSimpleName();

	public SQLiteDatabase dataBase;


	public void setLobbyRecent(String projID)
	{
		open();

		ContentValues cv = new ContentValues();
		cv.put("recent", System.currentTimeMillis());

		String[] editID = new String[1];
		editID[0] = projID;

		// Stores the current epoch milliseconds; when no row has this ProjectID nothing is updated
		// and nothing is inserted.
		dataBase.update("ProjectLobbyTable", cv, "ProjectID = ?", editID);

		close();
	}


	///LANDINGBUTTONS FUNCTIONS
	public Cursor getLandingButtons()
	{
		open();

		// The caller owns this cursor and must close it.
		Cursor c = dataBase.rawQuery("SELECT * FROM LandingpageButtonTable", null);

		return c;
	}


	public void updateLandingButtons(JSONArray buttonArray)
	{
		int count = buttonArray.length();
		EzLog.d(TAG, "ButtonArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject button = buttonArray.getJSONObject(i);

				cv.put("IntroLinkID", button.getString("IntroLinkID"));
				cv.put("Topic", button.getString("Topic"));
				cv.put("StyleCode", button.getString("StyleCode"));
				cv.put("btnImage", button.getString("btnImage"));
				cv.put("ContentType", button.getString("ContentType"));
				cv.put("Content", button.getString("Content"));
				cv.put("CustomerID", button.getString("CustomerID"));

				String[] id = new String[1];
				id[0] = button.getString("IntroLinkID");

				// Upsert by IntroLinkID: update the existing row, and insert only when no row
				// matched. Columns not in cv keep their old values on update.
				int rowsEffected = dataBase.update("LandingpageButtonTable", cv, "IntroLinkID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("LandingpageButtonTable", null, cv);
				}
				EzLog.d(TAG, "BUTTON loop.");
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");

				e.printStackTrace();
			}
		}
		// setTransactionSuccessful must come before endTransaction for the writes to be committed.
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}




	///LANDINGPAGE FUNCTIONS PUTS AND GETS
	public void updateLandingPage(JSONObject landingPage)
	{
		EzLog.d(TAG, "LANDINGG - object = " + landingPage.toString());
		open();
		dataBase.beginTransaction();

		try
		{
			ContentValues cv = new ContentValues();

			cv.put("IntroPageID", landingPage.getString("IntroPageID"));
			cv.put("ConnectedtoCustomerID", landingPage.getString("ConnectedtoCustomerID"));
			cv.put("IntroTopic", landingPage.getString("IntroTopic"));
			cv.put("IntroText", landingPage.getString("IntroText"));
			cv.put("BackgroundImage", landingPage.getString("BackgroundImage"));
			cv.put("BackgroundColor", landingPage.getString("BackgroundColor"));
			cv.put("OverlayContentColor", landingPage.getString("OverlayContentColor"));
			cv.put("OverlayTransparentLvl", landingPage.getString("OverlayTransparentLvl"));
			cv.put("StartProjectID", landingPage.getString("StartProjectID"));
			cv.put("TemplateID", landingPage.getString("TemplateID"));
			// introLinks is stored as the raw array text here and is parsed again below to fill
			// LandingpageButtonTable.
			cv.put("introLinks", landingPage.getString("introLinks"));

			String[] id = new String[1];
			id[0] = landingPage.getString("IntroPageID");

			int rowsEffected = dataBase.update("LandingpageTable", cv, "IntroPageID = ?", id);

			if (rowsEffected == 0)
			{
				dataBase.insert("LandingpageTable", null, cv);
			}
		}
		catch (JSONException e)
		{
			EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDINGPAGE IN DB - " + e.getMessage());

			e.printStackTrace();
		}
		EzLog.d(TAG, "LANDINGG LANDINGG - ENDING FIRST TRANSACTION");

		// The buttons are written inside the same transaction that was begun above, so the page
		// row and its buttons commit together at endTransaction.
		open();


			JSONArray buttonArray;
			try
			{
				buttonArray = landingPage.getJSONArray("introLinks");
				int count = buttonArray.length();
				EzLog.d(TAG, "LANDINGG LANDINGG - IntroLinks: " + buttonArray.toString());

				for (int i = 0; i < count; i++)
				{
					EzLog.d(TAG, "LANDINGG Inserting a button!!");
					try
					{
						ContentValues cv = new ContentValues();
						JSONObject button = buttonArray.getJSONObject(i);
						EzLog.d(TAG, "LANDINGG buttonJSON to string = " + button.toString());
						cv.put("IntroLinkID", button.getString("IntroLinkID"));
						cv.put("Topic", button.getString("Topic"));
						cv.put("StyleCode", button.getString("StyleCode"));
						cv.put("ContentType", button.getString("ContentType"));
						cv.put("Content", button.getString("Content"));
						// This path writes Sorting but not btnImage or CustomerID, unlike
						// updateLandingButtons; each path leaves the other's columns untouched on
						// update.
						cv.put("Sorting", button.getString("Sorting"));

						String[] id = new String[1];
						id[0] = button.getString("IntroLinkID");

						int rowsEffected = dataBase.update("LandingpageButtonTable", cv, "IntroLinkID = ?", id);

						if (rowsEffected == 0)
						{
							dataBase.insert("LandingpageButtonTable", null, cv);
						}
						EzLog.d(TAG, "LANDINGG BUTTON loop.");

					}
					catch (JSONException e)
					{
						EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");

						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}


		EzLog.d(TAG, "LANDINGG SUCESSFULLY INSERTED LANDINGPAGE TO DB");
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	public Cursor getLandinpage()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM LandingpageTable", null);

		return c;
	}


	///SPONSOR FUNCTIONS PUTS AND GETS
	public void updateSponsors(JSONArray sponsorArray)
	{
		int count = sponsorArray.length();
		EzLog.d(TAG, "SponsorArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject sponsor = sponsorArray.getJSONObject(i);
				if (sponsor.getString("Content").length() > 4)
				{
					if (sponsor.getString("Content").substring(0,4).equals("http"))
					{
						cv.put("Content", sponsor.getString("Content"));
					}
					else
					{
						cv.put("Content", "http://" + sponsor.getString("Content"));
					}
				}
				else
				{
					cv.put("Content", "");
				}
				cv.put("SponsorID", sponsor.getString("SponsorID"));
				cv.put("Banner", sponsor.getString("Banner"));
				cv.put("ModuleIDs", sponsor.getJSONArray("ModuleIDs").toString());
				boolean isProjectSponsor = sponsor.getBoolean("IsProjectSponsor");
				// IsProjectSponsor is stored as the text "1" or "0", which getSponsorsForModuleID
				// compares against '1'.
				String isProjectSponsorStr = "0";
				EzLog.d(TAG, "SPONSOR !!!!!! isProjectSponsor from JSON = " + isProjectSponsor);
				if (isProjectSponsor)
				{
					isProjectSponsorStr = "1";
					EzLog.d(TAG, "SPONSOR !!!!!! set isProjectSponsorStr to " + isProjectSponsorStr);
				}
				cv.put("IsProjectSponsor", isProjectSponsorStr);

				String[] id = new String[1];
				id[0] = sponsor.getString("SponsorID");

				int rowsEffected = dataBase.update("SponsorTable", cv, "SponsorID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("SponsorTable", null, cv);
				}
				EzLog.i(TAG, "Sponsor loop.");
			}
			catch (JSONException e)
			{
				EzLog.e(TAG, "FAILED TO INSERT OR UPDATE SPONSOR IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}
	public int countoffers(String peopleID)
	{
		open();
		int count = 0;
		
		// count(*) always yields exactly one row, so moveToFirst succeeds even when the user has
		// no offers.
		Cursor mCount= dataBase.rawQuery("select count(*) from OffersTable WHERE UserID = ?", new String[] { peopleID });
		mCount.moveToFirst();
		count= mCount.getInt(0);
		mCount.close();

		return count;
	}

	public Cursor getSponsorsForModuleID(String moduleID)
	{
		open();

		// LIKE with % on both sides matches moduleID anywhere in the stored ModuleIDs array text,
		// and every project sponsor is returned regardless of module.
		Cursor c = dataBase.rawQuery("SELECT * FROM SponsorTable WHERE (ModuleIDs LIKE ?) OR (IsProjectSponsor = '1')", new String[] { "%" + moduleID + "%" });

		return c;
	}


	///SHOPPING FUNCTIONS PUTS AND GETS
	public void updateProducts(JSONArray productsArray)
	{

		int count = productsArray.length();
		EzLog.d(TAG, "productsArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject product = productsArray.getJSONObject(i);

				cv.put("ProductID", product.getString("ProductID"));
				cv.put("ProductCategories", product.getString("ProductCategories"));
				cv.put("Currency", product.getString("Currency"));
				cv.put("DateChanged", product.getString("DateChanged"));
				cv.put("DateCreated", product.getString("DateCreated"));
				cv.put("Description", product.getString("Description"));
				cv.put("ShortDesc", product.getString("ShortDesc"));
				cv.put("ProductName", product.getString("ProductName"));
				cv.put("OtherSystemSKU", product.getString("OtherSystemSKU"));
				cv.put("SortOrder", product.getString("SortOrder"));
				cv.put("Stock", product.getString("Stock"));
				cv.put("Thumbnail", product.getString("Thumbnail"));
				cv.put("UnitPrice", product.getString("UnitPrice"));
				cv.put("BigImage", product.getString("BigImage"));
				cv.put("ExternalLink", product.getString("ExternalLink"));
				cv.put("ExternalLinkText", product.getString("ExternalLinkText"));

				String[] id = new String[1];
				id[0] = product.getString("ProductID");

				int rowsEffected = dataBase.update("ShoppingProducts", cv, "ProductID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingProducts", null, cv);
				}
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PRODUCT IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	public Cursor getProductsByCategory(String categoryID)
	{
		open();
		Cursor c;
		// A null category is handled as the text "null" and selects only products whose
		// ProductCategories text is exactly the empty array "[]".
		if (categoryID==null) categoryID="null";
		if (categoryID.equals("null"))
		{
			c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories = '[]' ORDER BY SortOrder", null);
		}
		else 
		{
			c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories LIKE ? ORDER BY SortOrder", new String[] { "%" + categoryID + "%" });
		}

		return c;
	}

	public Cursor getProductByID(String productID)
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?", new String[] { productID });

		return c;
	}

	public Cursor getProductsAll()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingProducts ORDER BY SortOrder", null);

		return c;
	}

	public void updateProductCategories(JSONArray categoryArray)
	{
		int count = categoryArray.length();
		EzLog.d(TAG, "categoryArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject category = categoryArray.getJSONObject(i);

				cv.put("ProductCategoryID", category.getString("ProductCategoryID"));
				cv.put("ProductCategoryParentID", category.getString("ProductCategoryParentID"));
				cv.put("DateCreated", category.getString("DateCreated"));
				cv.put("DateChanged", category.getString("DateChanged"));
				cv.put("Description", category.getString("Description"));
				cv.put("ProductCategoryName", category.getString("ProductCategoryName"));
				cv.put("SortOrder", category.getString("SortOrder"));

				EzLog.d(TAG, "PRODUCTCATEGORY idparent inserted as = " + category.getString("ProductCategoryParentID"));

				String[] id = new String[1];
				id[0] = category.getString("ProductCategoryID");

				int rowsEffected = dataBase.update("ShoppingCategories", cv, "ProductCategoryID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCategories", null, cv);
				}
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CATEGORY IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	public Cursor getProductCategoriesByParent(String parentID)
	{
		open();
		// String.valueOf turns a null parentID into the text "null", which matches rows whose
		// parent was stored from a JSON null, since getString returns "null" for it.
		String s = String.valueOf(parentID);

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCategories WHERE ProductCategoryParentID = ?", new String[] { s });

		return c;
	}

	public void updateShoppingCarts(JSONArray cartsArray)
	{
		int count = cartsArray.length();
		EzLog.d(TAG, "cartsArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject cart = cartsArray.getJSONObject(i);

				cv.put("ShoppingCartID", cart.getString("ShoppingCartID"));
				cv.put("ShoppingCartStatusID", cart.getString("ShoppingCartStatusID"));
				cv.put("TransactionTypeID", cart.getString("TransactionTypeID"));
				cv.put("DatePaid", cart.getString("DatePaid"));
				cv.put("DateChanged", cart.getString("DateChanged"));
				cv.put("DateCreated", cart.getString("DateCreated"));

				String[] id = new String[1];
				id[0] = cart.getString("ShoppingCartID");

				int rowsEffected = dataBase.update("ShoppingCarts", cv, "ShoppingCartID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCarts", null, cv);
				}
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CART IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	public Cursor getShoppingCartsByStatus(int statusID)
	{
		open();

		// statusID is an int, so concatenating it cannot change the shape of the query.
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartStatusID = " + statusID, null);

		return c;
	}

	public Cursor getShoppingCartsAll()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts", null);

		return c;
	}

	public Cursor getShoppingCartActive()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);

		return c;
	}

	public Cursor getShoppingCarts_INACTIVE()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '0'", null);

		return c;
	}

	public boolean createShoppingCartLocallyFromAPI(JSONObject shoppingcart)
	{
		boolean sucess = false;
		open();
		
		// Removes any current active cart first, so at most one cart row has ShoppingCartActive
		// '1' after the insert. The delete runs even when the JSON below fails, and then false is
		// returned.
		dataBase.delete("ShoppingCarts", "ShoppingCartActive = ?", new String[] { "1" });
		try
		{
			ContentValues cv = new ContentValues();

			cv.put("ShoppingCartID", shoppingcart.getString("ShoppingCartID"));
			cv.put("ShoppingCartStatusID", shoppingcart.getString("ShoppingCartStatusID"));
			cv.put("TransactionTypeID", shoppingcart.getString("TransactionTypeID"));
			cv.put("DateCreated", shoppingcart.getString("DateCreated"));
			cv.put("ShoppingCartActive", "1");

			dataBase.insert("ShoppingCarts", null, cv);
			EzLog.d(TAG, "SHOPPINGCART inserted to DB!!");

			sucess = true;
		}
		catch (JSONException e)
		{
			EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");

			e.printStackTrace();
		}
		close();

		return sucess;
	}
	
	public boolean setShoppingCartCompletedAndInactive(String newStatus) 
	{
		boolean sucess = false;
		open();
		
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("Z");
			Date date = new Date();

			// Builds "/Date(<millis><zone>)/", e.g. 1500000000000 ms in zone +0200 gives
			// "/Date(1500000000000+0200)/"; the "Z" pattern supplies the sign and four-digit
			// offset.
			String dateString = "/Date(" + String.valueOf(date.getTime()) + format.format(date) +")/"; 
			EzLog.d(TAG, "HISTORYDATE .. String parsed = " + dateString);
			
			ContentValues cv = new ContentValues();
			
			cv.put("ShoppingCartActive", "0");
			cv.put("ShoppingCartStatusID", newStatus);
			cv.put("DateChanged", dateString); 

			// Acts on whatever cart is active; returns true only if at least one row changed, so
			// false when no cart was active.
			int rowsEffected = dataBase.update("ShoppingCarts", cv, "ShoppingCartActive = ?", new String[]{"1"});

			if (rowsEffected > 0)
			{
				sucess = true;
				EzLog.d(TAG, "SHOPPINGCART - SET ACTIVE SHOPPING CART TO ACTIVE = 0 .. rows effected was " + rowsEffected);
			}
			else
			{
				EzLog.e(TAG, "SHOPPINGCART - failed to set active shoppingcart to deactive!!");
			}	
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		close();
		
		return sucess;
	}

	public boolean createCartRowsLocallyFromAPI(JSONArray cartRowArray)
	{
		boolean sucess = false;
		int count = cartRowArray.length();
		EzLog.d(TAG, "cartsRowArray length = " + count);

		open();
		// Active rows are deleted outside the transaction, so they stay deleted even if the
		// inserts below fail.
		dataBase.delete("ShoppingCartRows", "ShoppingCartActive = ?", new String[] { "1" });
		dataBase.beginTransaction();


		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject cartRow = cartRowArray.getJSONObject(i);

				cv.put("ShoppingCartRowID", cartRow.getString("ShoppingCartRowID"));
				// The local identifier is taken from the clock at write time;
				// updateShoppingCartRowsLocally later matches rows by this value.
				cv.put("ShoppingCartRowLocalIdentifier", String.valueOf(System.currentTimeMillis()));
				cv.put("Currency", cartRow.getString("Currency"));
				cv.put("ProductID", cartRow.getString("ProductID"));
				cv.put("UnitPrice", cartRow.getString("UnitPrice"));
				cv.put("Units", cartRow.getString("Units"));
				cv.put("DateChanged", cartRow.getString("DateChanged"));
				cv.put("DateCreated", cartRow.getString("DateCreated"));
				cv.put("DateCreated", cartRow.getString("DateCreated"));
				cv.put("verified", "1");
				cv.put("ShoppingCartActive", "1");

				String[] id = new String[1];
				id[0] = cartRow.getString("ShoppingCartRowID");

				int rowsEffected = dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCartRows", null, cv);
				}
				// True once any row is written; an empty array or one where every row fails
				// returns false.
				sucess = true;
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
		
		return sucess;
	}
	
	public void updateShoppingCartRowsLocally(JSONArray cartRowArray)
	{
		int count = cartRowArray.length();
		EzLog.d(TAG, "CPCARTROW cartRowArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject cartRow = cartRowArray.getJSONObject(i);

				cv.put("ShoppingCartRowLocalIdentifier", cartRow.getString("ShoppingCartRowLocalIdentifier"));
				cv.put("Currency", cartRow.getString("Currency"));
				cv.put("ProductID", cartRow.getString("ProductID"));
				cv.put("UnitPrice", cartRow.getString("UnitPrice"));
				cv.put("Units", cartRow.getString("Units"));
				cv.put("DateChanged", cartRow.getString("DateChanged"));
				cv.put("DateCreated", cartRow.getString("DateCreated"));

				String[] id = new String[1];
				id[0] = cartRow.getString("ShoppingCartRowLocalIdentifier");

				// Rows are matched by the local identifier, not by ShoppingCartRowID.
				int rowsEffected = dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowLocalIdentifier = ?", id);
				EzLog.d(TAG, "CPCARTROW cartRows updagted = " + rowsEffected);


				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCartRows", null, cv);
				}
				EzLog.d(TAG, "CPCARTROW inserted to DB");

			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}
	
	/**
	 * Does not call open(), so dataBase must already be open when this runs.
	 */
	public Cursor getShoppingCartRowsAllActive()
	{
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ShoppingCartActive = '1'", null);

		return c;
	}
	
	/**
	 * Does not call open(), so dataBase must already be open when this runs.
	 */
	public Cursor getShoppingCartRowsAllForInactiveCart(String cartID)
	{
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE BelongsToCart = ?", new String[] { cartID });

		return c;
	}
	
	public Cursor getShoppingCartRowActiveByProductID(String productID)
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ProductID = ? AND ShoppingCartActive = '1'", new String[] { productID });

		return c;
	}

}
