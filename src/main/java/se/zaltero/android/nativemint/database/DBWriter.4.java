package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.zalribex.ez.debug.EzLog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class DBWriter {
	public SQLiteDatabase dataBase;

	private String TAG = getClass().getSimpleName();

    Context context;

    /**
     * Always returns true. IDs may be quoted and spaced, as splitIdList strips both.
     */
    public boolean confirmSyncFriends(String friendsArrayString){
        EzLog.d(TAG, "Confirm friends array = " + friendsArrayString);

        open();
        ContentValues cv = new ContentValues();
        cv.put("isSynced", "1");

        String[] friendIDs = splitIdList(friendsArrayString);
        // One "?" per ID keeps the bound arguments equal in number to the placeholders; for
        // example "'12', \"7\"" becomes IN(?,?) bound to "12" and "7".
        dataBase.update("PersonTable", cv, "UserID IN(" + placeholders(friendIDs.length) + ")", friendIDs);

        close();
        return true;
    }

    /**
     * Splits a comma list and trims each part, then strips one leading and one trailing quote, so
     * " '12' " becomes "12". The argument must not be null.
     */
    private static String[] splitIdList(String list) {
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim().replaceAll("^['\"]|['\"]$", "");
        }
        return parts;
    }

    /**
     * Builds the placeholder list for an IN clause, e.g. 3 gives "?,?,?". The count must match the
     * number of bound arguments.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Clears both flags. confirmSyncFriends sets isSynced back to 1 for the IDs it is given.
     */
    public void removeFriend(String id) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("isFriend", "0");
        cv.put("isSynced", "0");

        dataBase.update("PersonTable", cv, "UserID = ?", new String[] { id });

        close();
    }

    public void removeFriendsAll() {
        open();
        ContentValues cv = new ContentValues();
        cv.put("isFriend", "0");
        cv.put("isSynced", "0");

        // A null where clause updates every row in PersonTable.
        dataBase.update("PersonTable", cv, null, null);

        close();
    }

	public void updateAllMessages(JSONArray messages) {
		int count = messages.length();

        open();
        dataBase.beginTransaction();

        // A JSONException is caught per item, so a malformed message is skipped and the rest of
        // the batch still commits.
        for (int i = 0; i < count; i++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject message = messages.getJSONObject(i);

                cv.put("MessageId", message.getString("MessageId"));
                cv.put("FromUserID", message.getString("FromUserID"));
                cv.put("ToUserID", message.getString("ToUserID"));
                cv.put("Content", message.getString("Content"));
                cv.put("DateCreated", message.getString("DateCreated"));
                cv.put("FirstName", message.getString("FirstName"));
                cv.put("LastName", message.getString("LastName"));
                cv.put("CompanyName", message.getString("CompanyName"));
                cv.put("UserPicture", message.getString("UserPicture"));

                String [] messageID = new String[1];
                messageID[0] = message.getString("MessageId");

                // The update runs before any insert, and an insert happens only when no row
                // matched, so syncing the same MessageId again updates its row and adds no second
                // one.
                int rowsEffected = dataBase.update("MessageTable", cv, "MessageId = ?", messageID);

                if (rowsEffected == 0) {
                    dataBase.insert("MessageTable", null, cv);

                    EzLog.d(TAG, "MSGz - inserted new message");
                }
                EzLog.d(TAG, "MSGz - rows effected = " + rowsEffected);

            } catch (JSONException e) {
                EzLog.d(TAG, "MSGz - JSONException in DB - " + e.getMessage());
                e.printStackTrace();
            }
        }

        // This is reached even when some items failed, so the rows that did parse are always
        // committed together.
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
	}

    /**
     * Unlike updateAllMessages, this does not look for an existing row with the same MessageId
     * before inserting.
     */
    public void insertMessage(JSONObject jsonObject){
        try {
            open();
            ContentValues cv = new ContentValues();

                cv.put("MessageId", jsonObject.getString("MessageId"));
                cv.put("FromUserID", jsonObject.getString("FromUserID"));
                cv.put("ToUserID", jsonObject.getString("ToUserID"));
                cv.put("Content", jsonObject.getString("Content"));
                cv.put("DateCreated", jsonObject.getString("DateCreated"));
                cv.put("FirstName", jsonObject.getString("FirstName"));
                cv.put("LastName", jsonObject.getString("LastName"));
                cv.put("CompanyName", jsonObject.getString("CompanyName"));
                cv.put("UserPicture", jsonObject.getString("UserPicture"));

                dataBase.insert("MessageTable", null, cv);

            close();
            EzLog.d(TAG, "inserted message into DB!");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Leaves the database open and returns the cursor unclosed; the caller must close it.
	 */
	public Cursor getMessages() {
        open();

        Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID != 44237 ORDER BY DateCreated ASC",
                null);
        return c;
	}

    /**
     * The highest _id is the row inserted last. Returns null when the table is empty.
     */
    public String getLatestMessageID() {
        open();
        String id = null;

        Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable ORDER BY _id DESC", null);
        if(c.moveToFirst()) {
            id = c.getString(c.getColumnIndex("MessageId"));
        }
        c.close();
        close();
        return id;
    }

	public Cursor getMessagesFrom(String from) {
        open();

        // The same ID is bound twice, so messages in both directions come back as one conversation
        // in date order.
        Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID = ?" +
                " OR ToUserID = ? ORDER BY DateCreated",
                    new String[] { from, from });
        return c;
	}

    public void deleteMessages() {
        open();
        // A null where clause deletes every row.
        dataBase.delete("MessageTable", null, null);

        close();
    }

    public void deleteUsers() {
        open();
        dataBase.delete("PersonTable", null, null);

        close();
    }

	public void updateAllEvents(JSONArray myprofile) {
		int count = myprofile.length();

        open();
        dataBase.beginTransaction();

        for (int i = 0; i < count; i++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject profile = myprofile.getJSONObject(i);

                String [] messageID = new String[1];
                messageID[0] = profile.getString("MessageId");

                int rowsEffected = dataBase.update("MessageTable", cv, "MessageId = ?", messageID);

                if (rowsEffected == 0) {
                    dataBase.insert("MessageTable", null, cv);

                    EzLog.d(TAG, "MSGz - inserted new message");
                }
                EzLog.d(TAG, "MSGz - rows effected = " + rowsEffected);

            } catch (JSONException e) {
                EzLog.d(TAG, "MSGz - JSONException in DB - " + e.getMessage());
                e.printStackTrace();
            }
        }

        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
	}

	public boolean insertInfo(JSONObject jsonObject) {
		EzLog.d(TAG, "jsonObject info = " + jsonObject.toString());
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("InfoContentID", jsonObject.getString("InfoContentID"));
			cv.put("Topic", jsonObject.getString("Topic"));
			cv.put("Content", jsonObject.getString("Content"));
			cv.put("ContentType", jsonObject.getString("ContentType"));
            // Sorting and DocumentLink are optional. A missing key leaves the column out, so an
            // update keeps the stored value.
            try
            {
                cv.put("Sorting", jsonObject.getString("Sorting"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            try
            {
                cv.put("DocumentLink", jsonObject.getString("DocumentLink"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

			String[] infoID = new String[1];
			infoID[0] = jsonObject.getString("InfoContentID");

			// If any required key is missing, the outer catch returns false before anything is
			// written.
			int rowsEffected = dataBase.update("InfoTable", cv, "InfoContentID = ?", infoID);

            if (rowsEffected == 0) {
                dataBase.insert("InfoTable", null, cv);
            }

            EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = " + jsonObject.getString("ContentType"));
			close();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The cursor is returned unclosed, and the caller closes it.
	 */
	public Cursor getInfoByID(String id) {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM InfoTable WHERE InfoContentID = ?", new String[] { id });

		return c;
	}


	public Cursor getInfo(String contentType) {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM InfoTable WHERE ContentType = ? ORDER BY Sorting", new String[] { contentType });

		return c;
	}

    public Cursor getAllInfo() {
        open();

        Cursor c = dataBase
                .rawQuery("SELECT * FROM InfoTable", null);

        return c;
    }

    public void removeAllInterests() {
        try {
            open();
            dataBase.delete("InterestsTable",null ,null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	public void insertInterest(JSONObject jsonObject) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("ProfileSettingValueID", jsonObject.getString("ProfileSettingValueID"));
			cv.put("ValueLabel", jsonObject.getString("ValueLabel"));

			String[] interestID = new String[1];
			interestID[0] = jsonObject.getString("ProfileSettingValueID");

			int rowsEffected = dataBase.update("InterestsTable", cv, "ProfileSettingValueID = ?", interestID);

			if (rowsEffected == 0) {
				dataBase.insert("InterestsTable", null, cv);
			}
			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void insertCategories(JSONObject jsonObject) {

		try {
			open();
			ContentValues cv = new ContentValues();
			// getInt throws JSONException for a non-numeric ID, and then nothing is written for
			// this category.
			cv.put("EventInfoCategoryID", String.valueOf(jsonObject.getInt("EventInfoCategoryID")));
			cv.put("CategoryName", jsonObject.getString("CategoryName"));

			String[] categoryID = new String[1];
			categoryID[0] = jsonObject.getString("EventInfoCategoryID");

			int rowsEffected = dataBase.update("CategorysTable", cv, "EventInfoCategoryID = ?", categoryID);

			if (rowsEffected == 0) {
				dataBase.insert("CategorysTable", null, cv);
			}

			close();

			EzLog.d(TAG, "CATEGORYY inserted ID - " + jsonObject.getInt("EventInfoCategoryID"));
		} catch (JSONException e) {
			EzLog.d(TAG, "CATEGORYY Failed to INSERT!");
			e.printStackTrace();
		}
	}

	public Cursor getInterests() {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM InterestsTable ORDER BY ValueLabel ASC", null);

		return c;
	}

	public Cursor getCategories() {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM CategorysTable", null);

		return c;
	}

	public Cursor getInterestNamesByArray(String interestsArray) {
		open();

		// e.g. [43,31,2,47,46,13] -> 43,31,2,47,46,13 for the IN list.

		Cursor c = null;
		// Brackets are stripped before splitting, because splitIdList does not remove them.
		String s = interestsArray.replace("[", "").replace("]", "");

		try {
			String[] ids = splitIdList(s);
			// Returns null when the query throws SQLException, so callers must check for null.
			c = dataBase
					.rawQuery("SELECT * FROM InterestsTable WHERE ProfileSettingValueID IN (" + placeholders(ids.length) + ")", ids);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get interest names by Array.");
		}
		return c;
	}

	public Cursor getCategoryNamesByArray(String categoriesArray) {
		open();

		Cursor c = null;

		try {
			String[] ids = splitIdList(categoriesArray);
			c = dataBase
					.rawQuery("SELECT * FROM CategorysTable WHERE EventInfoCategoryID IN (" + placeholders(ids.length) + ")", ids);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get category names by Array.");
		}
		return c;
	}

	public void updateLocations(JSONArray locationArray) {
		try {
			open();

			dataBase.beginTransaction();

			// Remove all old locations
			dataBase.delete("LocationsTable", null, null);

			// One ContentValues is reused because each put replaces LocationName before the next
			// insert.
			ContentValues cv = new ContentValues();

			for (int i = 0; i < locationArray.length(); i++) {
				cv.put("LocationName", locationArray.getString(i));
				dataBase.insert("LocationsTable", null, cv);
				EzLog.d(TAG, "inserted " + locationArray.getString(i) + "into DB!");
			}

			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();

			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Cursor getLocations() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM LocationsTable", null);
		return c;
	}

    public void updateAllPhotos(JSONArray agendaArray) {
        int count = agendaArray.length();
        EzLog.d(TAG, "PhotoArray length = " + count);

        open();
        dataBase.beginTransaction();

        for (int i = 0; i < count; i++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject photo = agendaArray.getJSONObject(i);

                cv.put("PictureID", photo.getString("PictureID"));
                cv.put("Picture", photo.getString("Picture"));
                cv.put("Comment", photo.getString("Comment"));
                cv.put("DateCreated", photo.getString("DateCreated"));

                // Stored as "1" or "0" so getPublishedPhotos can filter with Published = 1.
                if(photo.getBoolean("Published")) {
                    cv.put("Published", "1");
                } else {
                    cv.put("Published", "0");
                }

                String [] photoID = new String[1];
                photoID[0] = photo.getString("PictureID");

                int rowsEffected = dataBase.update("PhotosTable", cv, "PictureID = ?", photoID);

                if (rowsEffected == 0) {
                    dataBase.insert("PhotosTable", null, cv);

                    EzLog.d(TAG, "PHOTO.. INSERTED A NEW PHOTO!!!!!!!!!!!!!!!!");
                }
                EzLog.d(TAG, "Photo loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PHOTO IN DB");
                e.printStackTrace();
            }
        }

        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

	public Cursor getPhotos() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable ORDER BY DateCreated DESC", null);
		return c;
	}

    public Cursor getPublishedPhotos() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable WHERE Published = 1 ORDER BY DateCreated DESC", null);
        return c;
    }

    public void emergencyWipePhotos() {
        try {
            open();
            dataBase.delete("PhotosTable", null, null);
            close();
            new RESTManager(context);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    public Cursor getFloorplanListForBuilding(String buildingID) {
        open();
        // Only these three columns come back; callers read FloorID from them.
        Cursor c = dataBase.rawQuery("SELECT FloorID, CustomFloorPlanName, BuildingID FROM FloorplansTable WHERE BuildingID = ?", new String[] { buildingID });
        return c;
    }

    public Cursor getFloorplanByID(String id) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE FloorID = ?", new String[] { id });
        return c;
    }

    public Cursor getAllFloorplan() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM FloorplansTable", null);
        return c;
    }

    public Cursor getAllFloorplanIDs() {
        open();
        Cursor c = dataBase.rawQuery("SELECT FloorID FROM FloorplansTable", null);
        return c;
    }

    // Delete floorplans in the DB that are not in the list from the API
    public void deleteNonExistingFloorplans(ArrayList<String> floorplanIDsFromApi) {

        ArrayList<String> floorplanIDsFromDB = new ArrayList<String>();
        // Get all floorplans in DB
        Cursor c = getAllFloorplanIDs();
        if(c.moveToFirst()) {
            do {
                floorplanIDsFromDB.add(c.getString(c.getColumnIndex("FloorID")));
            } while(c.moveToNext());
        }

        // Remove the IDs that still exist in the API list.
        for (String floorID : floorplanIDsFromApi) {
            if(floorplanIDsFromDB.contains(floorID)) {
                // remove(Object) drops only the first matching entry.
                floorplanIDsFromDB.remove(floorID);
            }
        }

        // Delete any leftover items in floorplanIDsFromDB
        if(floorplanIDsFromDB.size() > 0) {
            for (String floorID: floorplanIDsFromDB) {
                deleteFloorplan(floorID);
            }
        }

        c.close();
    }

    // Delete floorplan and its pins.
    public void deleteFloorplan(String floorplanID)
    {
        open();
        String table = "FloorplansTable";
        String whereClause = "FloorID = ?";
        String[] whereArgs = new String[] { floorplanID };
        dataBase.delete(table, whereClause, whereArgs );

        String table2 = "PinsTable";
        String whereClause2 = "FloorPlanID = ?";
        String[] whereArgs2 = new String[] { floorplanID };
        dataBase.delete(table2, whereClause2, whereArgs2 );

        close();
    }

	public void updateFloorplan(JSONObject jsonObject) {
		open();
		try {
			ContentValues cv = new ContentValues();
			// The API's ImageID is kept as FloorID, and the update below matches on it.
			cv.put("FloorID", jsonObject.getString("ImageID"));
			cv.put("CustomFloorPlanName", jsonObject.getString("CustomFloorPlanName"));
			cv.put("ImageBase64", jsonObject.getString("ImageBase64"));
			cv.put("BuildingID", jsonObject.getString("BuildingID"));
            EzLog.d(TAG, "FLOORPLAN JSON STRING = " + jsonObject.toString());

            // Stored as "1" or "0" so getFloorplanDefault can filter with DefaultPlan = 1.
            boolean defaultFloor = jsonObject.getBoolean("DefaultPlan");
            String defString;
            if(defaultFloor) {
                defString = "1";
            } else {
                defString = "0";
            }
            EzLog.d(TAG, "Set the DEFAULT FLOOR to " + defString);
            cv.put("DefaultPlan", defString);

			String[] id = new String[1];
			id[0] = jsonObject.getString("ImageID");

			// The image ID is stored as the FloorID.
			int rowsEffected = dataBase.update("FloorplansTable", cv, "FloorID = ?", id);
			if(rowsEffected == 0) {
				dataBase.insert("FloorplansTable", null, cv);
			}
			
			EzLog.d(TAG,"floorplan ID inserted = " + jsonObject.getString("FloorID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		close();
	}

    public Cursor getFloorplanDefault() {
        EzLog.d(TAG, "TABLE = FloorplansTable .. DEFAULT = DefaultPlan");
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE DefaultPlan = 1", null);
        return c;
    }

    public Cursor getBuildings() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM BuildingsTable", null);
        return c;
    }

    // Delete buildings in the DB that are not in the list from the API
    public void deleteNonExistingBuildings(ArrayList<String> buildingIDsFromApi) {

        ArrayList<String> buildingIDsFromDB = new ArrayList<String>();
        // Get all buildings
        Cursor c = getBuildings();
        if(c.moveToFirst()) {
            do {
                buildingIDsFromDB.add(c.getString(c.getColumnIndex("BuildingID")));
            } while(c.moveToNext());
        }

        // Remove the IDs that still exist in the API list.
        for (String buildingID : buildingIDsFromApi) {
            if(buildingIDsFromDB.contains(buildingID)) {
                buildingIDsFromDB.remove(buildingID);
            }
        }

        // Delete any leftover items in buildingIDsFromDB
        if(buildingIDsFromDB.size() > 0) {
            for (String buildingID: buildingIDsFromDB) {
                deleteBuilding(buildingID);
            }
        }

        c.close();
    }

    // Delete a building with its floorplans and their pins.
    public void deleteBuilding(String buildingID)
    {
        open();

        // Delete building from building table.
        String table = "BuildingsTable";
        String whereClause = "BuildingID = ?";
        String[] whereArgs = new String[] { buildingID };
        dataBase.delete(table, whereClause, whereArgs );

        // 1. Get all floorplans with buildingID.

        Cursor c = getFloorplanListForBuilding(buildingID);
        // Pins are found through this building's floorplans, so this lookup must run before the
        // floorplans are deleted below; reversing the steps would leave the pins with no floorplan
        // pointing to them.
        if(c.moveToFirst()) {
            // 2. Loop and delete all pins with those floorIDs.
            do {
                table = "PinsTable";
                whereClause = "FloorPlanID = ?";
                whereArgs = new String[]{c.getString(c.getColumnIndex("FloorID"))};
                dataBase.delete(table, whereClause, whereArgs);
            } while(c.moveToNext());
        }

        // 3. Delete all floorplans with buildingID == buildingID
        table = "FloorplansTable";
        whereClause = "BuildingID = ?";
        whereArgs = new String[] { buildingID };
        dataBase.delete(table, whereClause, whereArgs );

        c.close();
        close();
    }

    /**
     * Each delete runs on its own with no transaction, so a failure partway leaves the earlier
     * tables already empty.
     */
    public void clearAllDatabaseTables() {
        open();
        dataBase.delete("AgendaTable", null, null);
        dataBase.delete("CategorysTable", null, null);
        dataBase.delete("FloorplansTable", null, null);
        dataBase.delete("FragmentTable", null, null);
        dataBase.delete("BuildingsTable", null, null);
        dataBase.delete("GamificationTable", null, null);
        dataBase.delete("GamificationSeminarsTable", null, null);
        dataBase.delete("GeofencesTable", null, null);
        dataBase.delete("HomeNewContentTable", null, null);
        dataBase.delete("InfoTable", null, null);
        dataBase.delete("InterestsTable", null, null);
        dataBase.delete("LocationsTable", null, null);
        dataBase.delete("MessageTable", null, null);
        dataBase.delete("ModuleTable", null, null);
        dataBase.delete("NotesTable", null, null);
        dataBase.delete("OffersTable", null, null);
        dataBase.delete("PhotosTable", null, null);
        dataBase.delete("PinsTable", null, null);
        dataBase.delete("PositionEventsTable", null, null);
        dataBase.delete("PushMessagesTable", null, null);
        dataBase.delete("SelfieTicketTable", null, null);
        dataBase.delete("SponsorTable", null, null);
        dataBase.delete("SponsorLevelsTable", null, null);
        dataBase.delete("PersonTable", null, null);

        close();
    }

    public void updateBuildings(JSONObject jsonObject) {
        open();
        try {
            ContentValues cv = new ContentValues();
            cv.put("BuildingID", jsonObject.getString("BuildingID"));
            cv.put("BuildingName", jsonObject.getString("BuildingName"));

            String[] id = new String[1];
            id[0] = jsonObject.getString("BuildingID");

            int rowsEffected = dataBase.update("BuildingsTable", cv, "BuildingID = ?", id);
            if (rowsEffected == 0) {
                dataBase.insert("BuildingsTable", null, cv);
            }

            EzLog.d(TAG, "Added building with ID " + jsonObject.getString("BuildingID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        close();
    }

    public void updateHomeNewContents(JSONArray contentsArray) {
        int count = contentsArray.length();

        // Old rows are cleared only when the response has entries, so an empty array keeps the
        // previous contents.
        if (count > 0) {
            // delete old contents so that no stale entries remain.
            open();
            // This delete runs and commits before the transaction below starts, so it is not
            // undone if a later insert fails.
            dataBase.delete("HomeNewContentTable", null, null);
            close();
        }
        EzLog.d(TAG, "PinArray length = " + count);
        open();
        dataBase.beginTransaction();

        for (int i = 0; i < count; i++) {
            try {

                ContentValues cv = new ContentValues();
                JSONObject contentObject = contentsArray.getJSONObject(i);

                cv.put("BackgroundImg", contentObject.getString("BackgroundImg"));
                cv.put("ButtonInterface", contentObject.getString("ButtonInterface"));
                // The nested button array is stored as its JSON text in one column.
                cv.put("Buttons", contentObject.getJSONArray("Buttons").toString());
                cv.put("ContentText", contentObject.getString("ContentText"));
                cv.put("LastChanged", contentObject.getString("LastChanged"));
                cv.put("MenuID", contentObject.getString("MenuID"));
                cv.put("MenuTopic", contentObject.getString("MenuTopic"));
                cv.put("Sorting", contentObject.getString("Sorting"));
                cv.put("HtmlInterface", contentObject.getString("HtmlInterface"));

                String[] menuID = new String[] { contentObject.getString("MenuID") };

                int rowsEffected = dataBase.update("HomeNewContentTable", cv, "MenuID = ?", menuID);

                if (rowsEffected == 0) {
                    dataBase.insert("HomeNewContentTable", null, cv);
                }
                EzLog.d(TAG, "PIN loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PIN IN DB");
                e.printStackTrace();
            }
        }

        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }
}
