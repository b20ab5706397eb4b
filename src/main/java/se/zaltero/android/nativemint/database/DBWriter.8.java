package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.zalribex.ez.debug.EzLog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the app's SQLite tables. Write methods open the database, do their work and close it
 * again. Methods that return a Cursor open it and leave it open, because the cursor still reads
 * from it.
 */
public class DBWriter {

	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getSimpleName();
	
	public SQLiteDatabase dataBase;
	
	public void setCartRowActive(String cartRowID, boolean isActive){
		// Stored as 1 or 0 because SQLite has no boolean type.
		int isActiveInt = 0;
		if(isActive){
			isActiveInt = 1;
		}

		open();
		ContentValues cv = new ContentValues();
		cv.put("ShoppingCartActive", isActiveInt);
		// String.valueOf turns a null id into the text "null", so a null id only matches a row
		// whose identifier is that text.
		dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowLocalIdentifier = ?", new String[] { String.valueOf(cartRowID) });
		close();

		EzLog.d(TAG, "CartRow active = " + isActiveInt);
	}

	public void setActiveCartRowsParentAndInactive(String cardID){
		open();

		ContentValues cv = new ContentValues();
		cv.put("BelongsToCart", cardID);
		cv.put("ShoppingCartActive", "0");
		// All currently active rows get cardID as parent and are made inactive in one update. Rows
		// that were already inactive keep their old parent.
		int rowsEffected = dataBase.update("ShoppingCartRows", cv, "ShoppingCartActive = '1'", null);
		close();

		EzLog.d(TAG, "CartRows got parent " + cardID + " number of rows effected = " + rowsEffected);
	}

	public void setCartRowVerified(String cartRowID, boolean isVerified){

		int isVerifiedInt = 0;
		if(isVerified){
			isVerifiedInt = 1;
		}

		open();
		ContentValues cv = new ContentValues();
		cv.put("verified", isVerifiedInt);
		dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowLocalIdentifier = ?", new String[] { String.valueOf(cartRowID) });
		close();

		EzLog.d(TAG, "CartRow verified = " + isVerifiedInt);
	}

	/**
	 * This method does not call open(), so dataBase must already be open when it is called.
	 */
	public Cursor getSingleCursorForProduct(String productID){
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?", new String[] { String.valueOf(productID) });
		return c;
	}

	public boolean lockActiveShoppingCart(){
		open();
		ContentValues cv = new ContentValues();
		// Status "2" is the locked value that isActiveCartEditable checks for.
		cv.put("ShoppingCartStatusID", "2");
		int rowsEffected = dataBase.update("ShoppingCarts", cv, "ShoppingCartActive = '1'", null);
		close();
		// Returns false when there is no active cart to lock.
		return (rowsEffected > 0);
	}

	/**
	 * With no active cart this returns true. Only the first active cart row is checked.
	 */
	public boolean isActiveCartEditable(){
		boolean result = true;
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);

		if(c.moveToFirst()){
			if(c.getString(c.getColumnIndex("ShoppingCartStatusID")).equals("2")){
				result = false;

				EzLog.d(TAG, "SHOPPINGCART - CART WAS LOCKED!!");
			} else {

				EzLog.d(TAG, "SHOPPINGCART - CART WAS UNLOCKED!!");
			}
		}
		close();
		return result;
	}

	public boolean executeSQL(String SQL, String[] selectionArgs){
		open();
		dataBase.beginTransaction();
		try {

			dataBase.rawQuery(SQL, selectionArgs);
			dataBase.setTransactionSuccessful();
		} catch (SQLException e){
			e.printStackTrace();
			dataBase.endTransaction();
			close();
			return false;
		}

		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * All ids are deleted inside one transaction, so the database commits once for the whole list.
	 * An empty list deletes nothing.
	 */
	public void deleteArray(String tableName, String columnIDName, ArrayList<String> ids){

			open();
			dataBase.beginTransaction();
			try{
				for (String id : ids){
					int rowsDeleted = dataBase.delete(tableName, columnIDName+" =?", new String[] { id });
					EzLog.d(TAG, "deleted "+rowsDeleted+" from "+tableName);
				}
			} catch (SQLException e){
				e.printStackTrace();
			} finally {
				dataBase.setTransactionSuccessful();
			}
			dataBase.endTransaction();
			close();

	}
	
	/**
	 * columnIDName is concatenated into the SQL and only id is bound, so the column name must come
	 * from code, not from input.
	 */
	public void deleteByID(String tableName, String columnIDName, String id){

		open();
		dataBase.delete(tableName, columnIDName+" =?", new String[] { id });
		close();
	}
	
	/**
	 * Upserts by InfoContentID: update first, then insert only when no row matched. A missing
	 * required key returns false and writes nothing.
	 */
	public boolean insertMembersInfo(JSONObject data){
		EzLog.d(TAG, "jsonObject info = " + data.toString());
		try {
			open();
			ContentValues cv = new ContentValues();
				cv.put("InfoContentID", data.getString("InfoContentID"));
				cv.put("Topic", data.getString("Topic"));
				cv.put("Content", data.getString("Content"));
				cv.put("ContentType", data.getString("ContentType"));
				// Marks the row as coming from downloaded data. getIsNotAllDataDownloaded reads
				// this flag.
				cv.put("isDownloadedData", "1");
				
				// Sorting and DocumentLink are optional. If either is missing, the error is logged
				// and the row is written without it.
				try {
					cv.put("Sorting", data.getString("Sorting"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					cv.put("DocumentLink", data.getString("DocumentLink"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String infoID = data.getString("InfoContentID");
				String whereClause = "InfoContentID = ?";
				String[] whereArgs = new String[] { infoID };
				int rowsEffected = dataBase.update("MembersInfoTable", cv, whereClause, whereArgs);
				if (rowsEffected==0) {
					dataBase.insert("MembersInfoTable", null, cv);
				}
			EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = "+data.getString("ContentType"));
			close();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public Cursor getMembersInfoByID(String infoID){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE InfoContentID = ?", new String[] { String.valueOf(infoID) });
		return c;
	}
	
	public Cursor getMembersInfo(String contentType){
		open();
		Cursor c;
		// SQLite sorts NULL first in ascending order, so rows stored without Sorting come before
		// the sorted ones.
		c = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE ContentType = ? ORDER BY Sorting", new String[] { String.valueOf(contentType) });
		return c;
	}
	
	public Cursor getAllMembersInfo(){
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM MembersInfoTable ORDER BY Sorting",null);
		return c;
	}
	
	/**
	 * Every listed key is required. A missing one throws before the update, so nothing is written
	 * and the method returns false.
	 */
	public boolean updateAllMembersAgendas(JSONObject data){
		try {
		open();
		ContentValues cv = new ContentValues();
				cv.put("Address", data.getString("Address"));
				cv.put("AddressLine2", data.getString("AddressLine2"));
				cv.put("City", data.getString("City"));
				cv.put("ContactEmail", data.getString("ContactEmail"));
				cv.put("ContactName", data.getString("ContactName"));
				cv.put("ContactPhone", data.getString("ContactPhone"));
				cv.put("Country", data.getString("Country"));
				cv.put("Description", data.getString("Description"));
				cv.put("EndDateTime", data.getString("EndDateTime"));
				cv.put("Id", data.getString("Id"));
				cv.put("Location", data.getString("Location"));
				cv.put("LocationName", data.getString("LocationName"));
				cv.put("Name", data.getString("Name"));
				cv.put("PostalCode", data.getString("PostalCode"));
				cv.put("ProjectID", data.getString("ProjectID"));
				cv.put("Registered", data.getString("Registered"));
				cv.put("StartDateTime", data.getString("StartDateTime"));

			if(data.getString("Name").equals("Payroll Workshop - October 30, 2015")){
				int x = 0;
				x++;
				String s = data.getString("Id")+"- data got";
			}
				String[] args = new String[] { data.getString("Id") };
				// Upsert keyed on Id: update first, then insert only when no row matched.
				int rowsEffected = dataBase.update("MembersAgendaTable", cv, "Id = ?", args);
				if (rowsEffected == 0) {
					dataBase.insert("MembersAgendaTable", null, cv);
				}

			dataBase.getPath();
			close();
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// True when the first info row is marked as downloaded data.
	public boolean getIsNotAllDataDownloaded(){
			boolean result = false;
		open();
		Cursor c;
		// An empty table returns false. Otherwise only the first row's flag decides the result.
		c = dataBase.rawQuery("SELECT * FROM MembersInfoTable", null);
		if (c.moveToFirst()){
			if(c.getString(c.getColumnIndex("isDownloadedData")).equalsIgnoreCase("1")){
				result = true;
			}else{
				c.close();
			}
		}else{
			c.close();
			return false;
		}
		
		return result;
	}
	
	/**
	 * true lists the newest start first and false the oldest first. StartDateTime is compared as
	 * stored, so the order is only chronological if the stored format sorts that way.
	 */
	public Cursor getAllMembersAgendas(boolean isOldEvents){
		open();
		Cursor c;
		if(isOldEvents){
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime DESC",null);
		}else{
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC",null);
		}
		return c;
	}
	
	public Cursor getAllMembersAgendas(){
		open();
		Cursor c;
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC",null);
		return c;
	}

	public void removeAllMembersAgendas(){
		open();
		dataBase.delete("AgendaTable", null, null);
		close();
	}

	public void removeAllOffers(){
		open();
		dataBase.delete("OffersTable", null, null);
		close();
	}
	
	public Cursor getMembersAgendaByID(String agendaID){
		open();
		Cursor c;
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable WHERE Id = ?", new String[] { String.valueOf(agendaID) });
		return c;
	}
	
	public Cursor getAllNewMembersData(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable", null);
		return c;
	}
	
	/**
	 * Copies each cursor row into PersonTable, keyed on UserID, inside one transaction. An empty
	 * cursor skips opening the database entirely.
	 */
	public void updateMembersUserDao(Cursor data){
			ContentValues cv = new ContentValues();
			int count = data.getCount();
			if( count >= 1){
				open();
				dataBase.beginTransaction();
				if (data.moveToFirst()) {

					String ja = data.getString(data.getColumnIndex("City"))+" "+data.getString(data.getColumnIndex("Country"))+data.getString(data.getColumnIndex("USstate"));

					do{
							cv.put("FirstName", setEmptyIfNull(data.getString(data.getColumnIndex("FirstName"))));
							cv.put("LastName", setEmptyIfNull(data.getString(data.getColumnIndex("LastName"))));
							cv.put("City", setEmptyIfNull(data.getString(data.getColumnIndex("City"))));
							cv.put("Country", setEmptyIfNull(data.getString(data.getColumnIndex("Country"))));
							// PhoneAreaCode is optional here. A failure is logged and the row is
							// still written.
							try{
								cv.put("PhoneAreaCode", setEmptyIfNull(data.getString(data.getColumnIndex("PhoneAreaCode"))));
							} catch(Exception e){
								e.printStackTrace();
							}
							cv.put("USstate", setEmptyIfNull(data.getString(data.getColumnIndex("USstate"))));
							cv.put("ZipCode", setEmptyIfNull(data.getString(data.getColumnIndex("ZipCode"))));
							cv.put("Address", setEmptyIfNull(data.getString(data.getColumnIndex("Address"))));
							cv.put("MapLocations", data.getString(data.getColumnIndex("MapLocations")));
							
							String userID = data.getString(data.getColumnIndex("UserID"));
							
							String whereClause = "UserID = ?";
				            String[] whereArgs = new String[] { userID };
				            int rowsEffected = dataBase.update("PersonTable", cv, whereClause, whereArgs);
				            if (rowsEffected==0) { 
				                // there is no previous entry for that id,
				                // so you should probably insert it instead
				                    dataBase.insert("PersonTable", null, cv);
				            }
						
						} while(data.moveToNext());
					}
					dataBase.setTransactionSuccessful();
					dataBase.endTransaction();
					close();
				}
	}

	/**
	 * All elements share one transaction. A JSONException skips only that element, the rest are
	 * still committed, and the method always returns true.
	 */
	public boolean updateAllNewMembers(JSONArray data){
		JSONObject dataObj;
		JSONArray mapLocations;
		// cv is reused for every element. Each element puts the same keys, so values from the
		// previous element are overwritten.
		ContentValues cv = new ContentValues();
		int count = data.length();
		open();
		dataBase.beginTransaction();
		
		
		for(int i = 0; i < count; i++){
			try {
				dataObj = data.getJSONObject(i);
				cv.put("UserID", dataObj.getString("UserID"));
				cv.put("FirstName", setEmptyIfNull(dataObj.getString("FirstName")));
				cv.put("LastName", setEmptyIfNull(dataObj.getString("LastName")));
				cv.put("City", setEmptyIfNull(dataObj.getString("City")));
				cv.put("Country", setEmptyIfNull(dataObj.getString("Country")));
										
				try {
					cv.put("PhoneAreaCode", setEmptyIfNull(dataObj.getString("PhoneAreaCode")));
				} catch (Exception e2){
					e2.printStackTrace();
				}
										
				cv.put("USstate", setEmptyIfNull(dataObj.getString("USstate")));
				cv.put("ZipCode", setEmptyIfNull(dataObj.getString("ZipCode")));
				cv.put("Address", setEmptyIfNull(dataObj.getString("Address")));
				// MapLocations is required and is stored as the JSON text of the array.
				mapLocations = dataObj.getJSONArray("MapLocations");
				cv.put("MapLocations", mapLocations.toString());

				String personID = dataObj.getString("UserID");
				
				String whereClause = "UserID = ?";
		        String[] whereArgs = new String[] { personID };
		        int rowsEffected = dataBase.update("PersonTable", cv, whereClause, whereArgs);
		        if (rowsEffected==0) { 
		            // there is no previous entry for that id,
		            // so you should probably insert it instead
		                dataBase.insert("PersonTable", null, cv);
		        }
			} catch (JSONException e1) {
				e1.printStackTrace();
				e1.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Same one-transaction upsert as updateAllNewMembers, with more profile fields. Any missing
	 * key other than PhoneAreaCode skips the element.
	 */
	public boolean updateAllMembers(JSONArray data){
		JSONObject dataObj;
		JSONArray mapLocations;
		ContentValues cv = new ContentValues();
		int count = data.length();
		open();
		dataBase.beginTransaction();
		
		
		for(int i = 0; i < count; i++){
			try {
				dataObj = data.getJSONObject(i);
				cv.put("UserID", dataObj.getString("UserID"));
				cv.put("FirstName", setEmptyIfNull(dataObj.getString("FirstName")));
				cv.put("LastName", setEmptyIfNull(dataObj.getString("LastName")));
				cv.put("Title", setEmptyIfNull(dataObj.getString("Title")));
				cv.put("CompanyName", setEmptyIfNull(dataObj.getString("CompanyName")));
				cv.put("City", setEmptyIfNull(dataObj.getString("City")));
				cv.put("Description", setEmptyIfNull(dataObj.getString("Description")));
				cv.put("Country", setEmptyIfNull(dataObj.getString("Country")));
				cv.put("Phone", setEmptyIfNull(dataObj.getString("Phone")));
										
				try {
					cv.put("PhoneAreaCode", setEmptyIfNull(dataObj.getString("PhoneAreaCode")));
				} catch (Exception e2){
					e2.printStackTrace();
				}
										
				cv.put("Email", setEmptyIfNull(dataObj.getString("Email")));
				cv.put("UserTwitter", setEmptyIfNull(dataObj.getString("UserTwitter")));
				cv.put("UserFacebook", setEmptyIfNull(dataObj.getString("UserFacebook")));
				cv.put("FbUserID", setEmptyIfNull(dataObj.getString("FbUserID")));
				cv.put("LinkedInID", setEmptyIfNull(dataObj.getString("LinkedInID")));
				cv.put("NetworkActivated", setEmptyIfNull(dataObj.getString("NetworkActivated")));
				cv.put("DocumentLink", setEmptyIfNull(dataObj.getString("DocumentLink")));
				cv.put("Logotype", setEmptyIfNull(dataObj.getString("Logotype")));
				cv.put("LinkedInPage", setEmptyIfNull(dataObj.getString("LinkedInPage")));
				cv.put("UserHomepage", setEmptyIfNull(dataObj.getString("UserHomepage")));
										
				String userPicture = dataObj.getString("UserPicture");
				if(!userPicture.equals("http://")){
					cv.put("UserPicture", setEmptyIfNull(dataObj.getString("UserPicture")));
				}else{
					cv.put("UserPicture", setEmptyIfNull(null));
				}
										
				cv.put("StandNo", setEmptyIfNull(dataObj.getString("StandNo")));
				cv.put("UserProfileSettings", setEmptyIfNull(dataObj.getString("UserProfileSettings")));
				cv.put("USstate", setEmptyIfNull(dataObj.getString("USstate")));
				cv.put("ZipCode", setEmptyIfNull(dataObj.getString("ZipCode")));
				cv.put("Address", setEmptyIfNull(dataObj.getString("Address")));
				cv.put("Roles", setEmptyIfNull(dataObj.getString("Roles")));
				mapLocations = dataObj.getJSONArray("MapLocations");
				cv.put("MapLocations", mapLocations.toString());
	
				String personID = dataObj.getString("UserID");
			
				String whereClause = "UserID = ?";
	            String[] whereArgs = new String[] { personID };
	            int rowsEffected = dataBase.update("PersonTable", cv, whereClause, whereArgs);
	            if (rowsEffected==0) { 
	                // there is no previous entry for that id,
	                // so you should probably insert it instead
	                    dataBase.insert("PersonTable", null, cv);
	            }
			} catch (JSONException e1) {
				e1.printStackTrace();
				e1.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	public int countMembersFriends(){
		open();
		// Only the row count is used, so the ORDER BY does not change the result.
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName", null);
		int antal = c.getCount();
		close();
		return antal;
	}
	
	public Cursor getMembersFriends(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend = 1 ORDER BY FirstName", null);
		return c;
	}

}
