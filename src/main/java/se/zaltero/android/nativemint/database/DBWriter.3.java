package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DBWriter {

	private String TAG = getClass().getSimpleName();

	public SQLiteDatabase dataBase;

	/**
	 * People
	 */
	
	public Cursor getPeopleBySearch(String departmentUserType, String filter,
			String categories, String usertype) {
		return getPeopleBySearch(departmentUserType, filter, categories, usertype, false);
	}
	
	
	private Cursor getPeopleBySearch(String departmentUserType, String filter,
			String categories, String usertype, boolean members) {
		open();
		Cursor c;
		filter.trim();
		categories.trim();
		String whereClause = "";
		String rolesQuery = "";

		
		switch (Integer.parseInt(departmentUserType)) {

		default:
			// Roles is a bit mask of user types
			rolesQuery += "(";
			rolesQuery += "Roles & " + departmentUserType + " !=0";
			rolesQuery += ")";
			if (usertype.equalsIgnoreCase("speakerswithmoderators"))
				rolesQuery = "(Roles IN (" + departmentUserType
						+ ", 32, 10, 9, 11))";
			Log.i("roles", rolesQuery + "");
			break;
		}

		String[] Categoryvalues = categories.split(",");
		String query = " AND (";
		List<String> categoryArgs = new ArrayList<String>();
		for (int i = 0; i < Categoryvalues.length; i++) {
			query += "NetworkActivated = 'true' AND UserProfileSettings LIKE ? OR ";
			categoryArgs.add("%" + Categoryvalues[i] + "%");
		}
		query = query.substring(0, query.length() - 3);
		query += ")";
		EzLog.d(TAG, "Query = " + query);

		if (!filter.equals("")) {
			String str = "'%" + filter + "%'";
			whereClause += " AND (" + "Roles = " + departmentUserType + " AND "
					+ "NetworkActivated = 'true'" + " AND "
					+ "FirstName LIKE " + str + " OR " + "LastName LIKE " + str
					+ " OR " + "CompanyName LIKE " + str + " OR "
					+ "Title LIKE " + str + " OR " + "Phone LIKE " + str + " OR "
					+ "Email LIKE " + str + " OR " + "USstate LIKE " + str + " OR "
					+ "Country LIKE " + str + " OR " + "ZipCode LIKE " + str + " OR "
					+ "City LIKE " + str + " OR " + "Address LIKE " + str + " OR "
					+ "Description LIKE " + str + ")";
		}

		String masterQuery = "";
		
		String isFriend= "";

		if (usertype.equals("businesscards"))
			isFriend = "(isFriend = 1)";
		
		String orderByMode = "";

		orderByMode = " ORDER BY ";

		if (departmentUserType.equals("2"))
			orderByMode += "CompanyName";
		else if (departmentUserType.equals("4"))
			orderByMode += members ? "FirstName" : "SortOrder";
		else
			orderByMode += "FirstName";
		
		orderByMode += " COLLATE NOCASE";

		String[] selectionArgs = null;
		if (departmentUserType.equals("4"))
			masterQuery = " WHERE " + rolesQuery + orderByMode;
		else if (usertype.equals("businesscards"))
			masterQuery = " WHERE " + isFriend + orderByMode;
		else {
			masterQuery = " WHERE " + rolesQuery + query + orderByMode;
			selectionArgs = categoryArgs.toArray(new String[categoryArgs.size()]);
		}
		EzLog.d(TAG, "MASTERQUERY = " + masterQuery);
		c = dataBase.rawQuery("SELECT * FROM PersonTable" + masterQuery, selectionArgs);
		c.getCount();

		return c;
	}

	public Cursor getPeopleBySearchAndType(String filter, String categories) {
		open();
		Cursor c;
		filter.trim();
		categories.trim();
		String[] Categoryvalues = categories.split(",");
		String query = "";
		List<String> categoryArgs = new ArrayList<String>();
		for (int i = 0; i < Categoryvalues.length; i++) {
			query += "UserProfileSettings LIKE ? OR ";
			categoryArgs.add("%" + Categoryvalues[i] + "%");
		}
		query = query.substring(0, query.length() - 3);
		EzLog.d(TAG, "Query = " + query);

		EzLog.d(TAG, "filter = " + filter + " .. categories = " + categories);

		if (!filter.equals("")) {
			String str = "%" + filter + "%";
			if (!categories.equals("")) {
				List<String> args = new ArrayList<String>();
				args.add(str);
				args.add(str);
				args.addAll(categoryArgs);
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 0 AND " + "FirstName LIKE ? OR "
						+ "LastName LIKE ? AND " + query
						+ " ORDER BY FirstName COLLATE NOCASE", args.toArray(new String[args.size()]));
			} else {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 0 AND " + "FirstName LIKE ? OR "
						+ "LastName LIKE ?"
						+ " ORDER BY FirstName COLLATE NOCASE", new String[] {str, str});
			}
				close();
		} else {
			if (!categories.equals("") && !categories.equals("[]")) {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 0 AND " + query
						+ " ORDER BY FirstName COLLATE NOCASE",
						categoryArgs.toArray(new String[categoryArgs.size()]));
			} else {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 0" + " ORDER BY FirstName COLLATE NOCASE",
						null);
			}
			close();
		}
		return c;
	}

	public Cursor getPersonByID(String UserID) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable" +
				" WHERE " + "UserID" + " = ?", new String[] {String.valueOf(UserID)});
		return c;

	}
	
	public JSONObject getPersonJSONByID(String uid) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable" +
				" WHERE UserID = ?", new String[] {uid});
		
		JSONObject person = new JSONObject();
		
		if(c.moveToFirst()) {
			try {
				person.put("AdminLvlID", c.getString(c.getColumnIndex("AdminLvlID")));
				person.put("Address", c.getString(c.getColumnIndex("Address")));
				person.put("automatch", c.getString(c.getColumnIndex("automatch")));
				person.put("isSynced", c.getString(c.getColumnIndex("isSynced")));
				person.put("City", c.getString(c.getColumnIndex("City")));
				person.put("CompanyName", c.getString(c.getColumnIndex("CompanyName")));
				person.put("ConfirmationCode", c.getString(c.getColumnIndex("ConfirmationCode")));
				person.put("Country", c.getString(c.getColumnIndex("Country")));
				person.put("DateCreated", c.getString(c.getColumnIndex("DateCreated")));
				person.put("Description", c.getString(c.getColumnIndex("Description")));
				person.put("DocumentLink", c.getString(c.getColumnIndex("DocumentLink")));
				person.put("Email", c.getString(c.getColumnIndex("Email")));
				person.put("UserFacebook", c.getString(c.getColumnIndex("UserFacebook")));
				person.put("FbUserID", c.getString(c.getColumnIndex("FbUserID")));
				person.put("SponsorLevelID", c.getString(c.getColumnIndex("SponsorLevelID")));
				person.put("GUID", c.getString(c.getColumnIndex("GUID")));
				person.put("UserHomepage", c.getString(c.getColumnIndex("UserHomepage")));
				person.put("UserID", c.getString(c.getColumnIndex("UserID")));
				person.put("UserPictureBase64", c.getString(c.getColumnIndex("UserPictureBase64")));
				person.put("UserPicture", c.getString(c.getColumnIndex("UserPicture")));
				person.put("UserProfileSettings", c.getString(c.getColumnIndex("UserProfileSettings")));
				person.put("isFriend", c.getString(c.getColumnIndex("isFriend")));
				person.put("LinkedInID", c.getString(c.getColumnIndex("LinkedInID")));
				person.put("LinkedInPage", c.getString(c.getColumnIndex("LinkedInPage")));
				person.put("LogotypeBase64", c.getString(c.getColumnIndex("LogotypeBase64")));
				person.put("Logotype", c.getString(c.getColumnIndex("Logotype")));
				person.put("MapLocations", c.getString(c.getColumnIndex("MapLocations")));
				person.put("FirstName", c.getString(c.getColumnIndex("FirstName")));
				person.put("LastName", c.getString(c.getColumnIndex("LastName")));
				person.put("NetworkActivated", c.getString(c.getColumnIndex("NetworkActivated")));
				person.put("OtherSystemUserID", c.getString(c.getColumnIndex("OtherSystemUserID")));
				person.put("Password", c.getString(c.getColumnIndex("Password")));
				person.put("Phone", c.getString(c.getColumnIndex("Phone")));
				person.put("PhoneAreaCode", c.getString(c.getColumnIndex("PhoneAreaCode")));
				person.put("ProjectUsers", c.getString(c.getColumnIndex("ProjectUsers")));
				person.put("StandNo", c.getString(c.getColumnIndex("StandNo")));
				person.put("TestUser", c.getString(c.getColumnIndex("TestUser")));
				person.put("Title", c.getString(c.getColumnIndex("Title")));
				person.put("UserTwitter", c.getString(c.getColumnIndex("UserTwitter")));
				person.put("UserEvents", c.getString(c.getColumnIndex("UserEvents")));
				person.put("UserType", c.getString(c.getColumnIndex("Roles")));
				person.put("USstate", c.getString(c.getColumnIndex("USstate")));
				person.put("ZipCode", c.getString(c.getColumnIndex("ZipCode")));
				person.put("Roles", c.getString(c.getColumnIndex("Roles")));
				person.put("GripId", c.getString(c.getColumnIndex("GripId")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		close();
		return person;
	}
	
	public JSONObject getPersonJSONByGripID(String gid) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable" +
				" WHERE GripId = ?", new String[] {gid});
		
		JSONObject person = new JSONObject();
		
		if(c.moveToFirst()) {
			try {
				person.put("AdminLvlID", c.getString(c.getColumnIndex("AdminLvlID")));
				person.put("Address", c.getString(c.getColumnIndex("Address")));
				person.put("automatch", c.getString(c.getColumnIndex("automatch")));
				person.put("isSynced", c.getString(c.getColumnIndex("isSynced")));
				person.put("City", c.getString(c.getColumnIndex("City")));
				person.put("CompanyName", c.getString(c.getColumnIndex("CompanyName")));
				person.put("ConfirmationCode", c.getString(c.getColumnIndex("ConfirmationCode")));
				person.put("Country", c.getString(c.getColumnIndex("Country")));
				person.put("DateCreated", c.getString(c.getColumnIndex("DateCreated")));
				person.put("Description", c.getString(c.getColumnIndex("Description")));
				person.put("DocumentLink", c.getString(c.getColumnIndex("DocumentLink")));
				person.put("Email", c.getString(c.getColumnIndex("Email")));
				person.put("UserFacebook", c.getString(c.getColumnIndex("UserFacebook")));
				person.put("FbUserID", c.getString(c.getColumnIndex("FbUserID")));
				person.put("SponsorLevelID", c.getString(c.getColumnIndex("SponsorLevelID")));
				person.put("GUID", c.getString(c.getColumnIndex("GUID")));
				person.put("UserHomepage", c.getString(c.getColumnIndex("UserHomepage")));
				person.put("UserID", c.getString(c.getColumnIndex("UserID")));
				person.put("UserPictureBase64", c.getString(c.getColumnIndex("UserPictureBase64")));
				person.put("UserPicture", c.getString(c.getColumnIndex("UserPicture")));
				person.put("UserProfileSettings", c.getString(c.getColumnIndex("UserProfileSettings")));
				person.put("isFriend", c.getString(c.getColumnIndex("isFriend")));
				person.put("LinkedInID", c.getString(c.getColumnIndex("LinkedInID")));
				person.put("LinkedInPage", c.getString(c.getColumnIndex("LinkedInPage")));
				person.put("LogotypeBase64", c.getString(c.getColumnIndex("LogotypeBase64")));
				person.put("Logotype", c.getString(c.getColumnIndex("Logotype")));
				person.put("MapLocations", c.getString(c.getColumnIndex("MapLocations")));
				person.put("FirstName", c.getString(c.getColumnIndex("FirstName")));
				person.put("LastName", c.getString(c.getColumnIndex("LastName")));
				person.put("NetworkActivated", c.getString(c.getColumnIndex("NetworkActivated")));
				person.put("OtherSystemUserID", c.getString(c.getColumnIndex("OtherSystemUserID")));
				person.put("Password", c.getString(c.getColumnIndex("Password")));
				person.put("Phone", c.getString(c.getColumnIndex("Phone")));
				person.put("PhoneAreaCode", c.getString(c.getColumnIndex("PhoneAreaCode")));
				person.put("ProjectUsers", c.getString(c.getColumnIndex("ProjectUsers")));
				person.put("StandNo", c.getString(c.getColumnIndex("StandNo")));
				person.put("TestUser", c.getString(c.getColumnIndex("TestUser")));
				person.put("Title", c.getString(c.getColumnIndex("Title")));
				person.put("UserTwitter", c.getString(c.getColumnIndex("UserTwitter")));
				person.put("UserEvents", c.getString(c.getColumnIndex("UserEvents")));
				person.put("UserType", c.getString(c.getColumnIndex("Roles")));
				person.put("USstate", c.getString(c.getColumnIndex("USstate")));
				person.put("ZipCode", c.getString(c.getColumnIndex("ZipCode")));
				person.put("Roles", c.getString(c.getColumnIndex("Roles")));
				person.put("GripId", c.getString(c.getColumnIndex("GripId")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return person;
	}

	public Cursor getPeopleByIDs(String[] PeopleIDs) {
		open();
		Cursor c;
		// one placeholder per id
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < PeopleIDs.length; i++) {
			if (i > 0)
				placeholders.append(",");
			placeholders.append("?");
		}
		c = dataBase.rawQuery("SELECT * FROM PersonTable" +
				" WHERE " + "UserID" + " IN (" + placeholders + ")", PeopleIDs);
		
		return c;

	}

	public void automatchPeople(JSONArray peopleMatchArray) {
		EzLog.d(TAG, "Attempting to update people automatch in DB.");
		open();

		dataBase.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("automatch", "");
		dataBase.update("PersonTable", cv, null, null);
		EzLog.d(TAG, "Updated all user automatch to be zero....");

		for (int i = 0; i < peopleMatchArray.length(); i++) {

			try {
				ContentValues cv1 = new ContentValues();

				JSONObject person = peopleMatchArray.getJSONObject(i);

				String matchpercent = person.getString("Matchpercent");
				EzLog.d(TAG, "AUTOMATCH matchpercent = " + matchpercent);

				try {
					matchpercent = matchpercent.substring(0, 5);
					EzLog.d(TAG, "AUTOMATCH "
							+ "matchpercent AFTER substring = " + matchpercent);
				} catch (IndexOutOfBoundsException e) {
					EzLog.d(
							TAG,
							"AUTOMATCH substring index 4 failed! "
									+ "Substringen to index 3 instead. value = "
									+ matchpercent);
					matchpercent = matchpercent.substring(0, 3);
				}

				cv1.put("automatch", matchpercent);

				String uid[] = {person.getString("Userid")};

				int rowsEffected = dataBase.update("PersonTable", cv1,
						"UserID = ?", uid);

				EzLog.d(TAG, "AutomatchPeople() - Rows updated = "
						+ rowsEffected + " - Uid = " + uid[0] + " - Matchpercent = "
						+ person.getString("Matchpercent"));

			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to automatch person.");
				e.printStackTrace();
			}
		}

		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();

		EzLog.d(TAG, "end automtahc for people in DB.");
	}

	public Cursor getAutomatchedPeople(String usertype) {
		open();
		Cursor c;
		String quotedUsertype = "'" + usertype + "'";
		String roleArg = String.valueOf(usertype);
		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
				+ "Roles = ? AND automatch LIKE '0." + "%' OR "
				+ "Roles = ? AND automatch LIKE '1." + "%'"
				+ " ORDER BY automatch DESC ", new String[] {roleArg, roleArg});

		EzLog.d(TAG, "AUTOMATCH RAWQUERY = " + "SELECT * FROM PersonTable WHERE "
				+ "Roles = " + quotedUsertype + " AND automatch LIKE '0." + "%' OR "
				+ "Roles = " + quotedUsertype + " AND automatch LIKE '1." + "%'"
				+ " ORDER BY automatch DESC ");

		return c;

	}

	public Cursor getSpeakers() {
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
				+ "Roles = 8 ORDER BY FirstName", null);

		return c;

	}

	public Cursor getSpeakersArray(String speakers) {

		String rolesQuery = "";
		rolesQuery += "(";
		rolesQuery += "Roles & 8" + " !=0";
		rolesQuery += ")";

		open();
		Cursor c;

		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + rolesQuery
				+ " AND UserID IN (" + speakers + ")", null);

		return c;
	}

	public Cursor getSpeakersBySearch(String filter) {
		open();
		Cursor c;
		filter.trim();
		String categories = "";

		String[] Categoryvalues = categories.split(",");
		String query = "";
		for (int i = 0; i < Categoryvalues.length; i++)
			query += "Roles = 8 AND UserProfileSettings LIKE '%"
					+ Categoryvalues[i] + "%' OR ";
		query = query.substring(0, query.length() - 3);
		EzLog.d(TAG, "Query = " + query);

		EzLog.d(TAG, "filter = " + filter + " .. categories = " + categories);

		if (!filter.equals("")) {
			String str = "%" + filter + "%";
			if (!categories.equals("")) {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 8 AND " + "FirstName LIKE ? OR "
						+ "Roles = 8 AND " + "LastName LIKE ? AND "
						+ query + " ORDER BY FirstName COLLATE NOCASE", new String[] {str, str});
			} else {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 8 AND " + "FirstName LIKE ? OR "
						+ "Roles = 8 AND " + "LastName LIKE ?"
						+ " ORDER BY FirstName COLLATE NOCASE", new String[] {str, str});
			}
		} else {
			if (!categories.equals("") && !categories.equals("[]")) {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 8 AND " + query
						+ " ORDER BY FirstName COLLATE NOCASE", null);
			} else {
				c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
						+ "Roles = 8" + " ORDER BY FirstName COLLATE NOCASE",
						null);
			}
		}
		return c;
	}

	public Cursor getAgendasForSpeaker(String userID) {
		String str = "%" + userID + "%";
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE Speakers LIKE ?;",
				new String[] {str});
		return c;
	}
	
	public int countFriends() {
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  " + 1 +
				"  ORDER BY FirstName", null);
		int totalFriends = 0;
		if(c != null) {
			totalFriends = c.getCount();
		}
		close();
		return totalFriends;
	}
	
	public Cursor getFriends() {
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  " + 1 +
				"  ORDER BY FirstName", null);
		return c;
	}
	public boolean insertFriend(String uid) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "1");
		int rowsUpdated = dataBase.update("PersonTable", cv,
				"UserID = ?", new String[] {String.valueOf(uid)});
		close();
		if (rowsUpdated >= 1)
			return true;
		else
			return false;
	}


	
	public Cursor getFriendByOtherSystemIDConfirmationCode(String otherSystemID) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
				+ "isFriend =  " + 1 + " AND " + "ConfirmationCode = ?",
				new String[] {String.valueOf(otherSystemID)});

		return c;

	}
	
	public Boolean insertFriendByOtherSystemIDConfirmationCode(String otherSystemID) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "1");
		int rowsUpdated = dataBase.update("PersonTable", cv,
				"ConfirmationCode = ?", new String[] {String.valueOf(otherSystemID)});
		close();
		return rowsUpdated >= 1 ? true : false;

	}
	

	public void removeUserFriends() {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "0");
		dataBase.update("PersonTable", cv,
				null, null);
		close();
	}

	public void insertFriendsArray(String friendsArray) {
		EzLog.d(TAG, "Friendsarray = " + friendsArray);
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "1");
		dataBase.update("PersonTable", cv,
				"UserID IN(" + friendsArray + ")", null);
		close();
	}

	public void removeMemberFriends() {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "0");
		dataBase.update("PersonTable", cv,
				null, null);
		close();
	}

	public void insertMembersFriendsArray(String uid) {
		EzLog.d(TAG, "MembersFriendsarray = " + uid);
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "1");
		dataBase.update("PersonTable", cv,
				"UserID = ?", new String[] {String.valueOf(uid)});
		close();
	}


}
