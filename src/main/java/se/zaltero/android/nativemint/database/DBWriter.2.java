package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBWriter {

	public SQLiteDatabase dataBase;
	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getSimpleName();

	//____agenda tracks____

	public Cursor getAllAgendas() {
		// The cursor is returned open and the caller closes it. The same holds for every method
		// here that returns a Cursor.
		open();
		Cursor c = dataBase.rawQuery(
				"SELECT * FROM AgendaTable ORDER BY StartTime ASC", null);
		return c;
	}


	public void updateAgendaTracks(JSONArray tracksArray){
		if(tracksArray != null){
			try {
				ContentValues cv = new ContentValues();
				open();
				dataBase.beginTransaction();
				for(int i=0;i<tracksArray.length(); i++){
					JSONObject tracks = tracksArray.getJSONObject(i);

					// cv is reused for every track. All four keys are overwritten on each pass, so
					// no value carries over from the previous track.
					cv.put("Name", tracks.getString("Name"));
					cv.put("Color", tracks.getString("Color"));
					cv.put("TrackID", tracks.getString("TrackID"));
					cv.put("SortOrder", tracks.getString("SortOrder"));

					String tracksID[] = {tracks.getString("TrackID")};
					// This is an upsert on TrackID: update first, and insert only when no row
					// matched.
					int rowsEffected = dataBase.update("AgendaTracksTable", cv, "TrackID = ?", tracksID);

					if(rowsEffected == 0) {
						dataBase.insert("AgendaTracksTable", null, cv);
					}
				}
				dataBase.setTransactionSuccessful();
			} catch (JSONException e) {
				EzLog.d(TAG, "FRAGSHIT - failed to insert fragment.");
				e.printStackTrace();
			}
			// When a JSONException skips setTransactionSuccessful, endTransaction rolls back every
			// track already written in this call, not only the failing one.
			dataBase.endTransaction();
			close();
		}
	}


	public Cursor getAllTracks() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTracksTable", null);
		return c;
	}
	/**
	 * Return a track.
	 * @param id The track id
	 * @return	 The cursor with the track.
	 */
	public Cursor getTrackByID(String id){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTracksTable WHERE TrackID = ?", new String[]{id});
		return c;
	}

	/**
	 * This doubles single quotes so the value stays inside a '...' literal, e.g. O'Neil becomes
	 * O''Neil. It does not touch % or _, so in a LIKE pattern they still act as wildcards.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	/**
	 * "12, 15,18" gives {"12","15","18"}. An empty string gives one empty id.
	 */
	private static String[] splitIds(String ids) {
		String[] values = ids.split(",");
		for(int i = 0; i < values.length; i++){
			values[i] = values[i].trim();
		}
		return values;
	}

	/**
	 * placeholders(3) gives "?,?,?", one per bound argument. It must match the length of the
	 * argument array passed with it.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++){
			if(i > 0){
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	//____agenda___
	/**
	 * Return all agendaobjects that matches the search values
	 * @param day 		The day that user wants the event from
	 * @param location	Comma-separated locations
	 * @param categories	Comma-separated category ids
	 * @param interests	The interests, as an array string
	 * @param words 	The word the user wants to filter by
	 * @return			The cursor with the matching agenda objects from the specified day
	 */
	public Cursor getAgendaBySearchAndDay(String day, String location, String categories, String interests, String words) {
		EzLog.d(TAG, "Entering getAgendaBySearch. Values: location = "+location+" .. categories = "+categories+" .. Day = "+day+" .. Words = "+words);
		open();
		//add the ids of all categories that share a name with a selected category
		if(!categories.equals("")){
			String[] categoryFITTValues = categories.split(",");
			for(int i = 0; i < categoryFITTValues.length; i++){
				Cursor cp = dataBase.rawQuery("SELECT * FROM CategorysTable WHERE EventInfoCategoryID = ?", new String[]{categoryFITTValues[i]});
				if(cp.moveToFirst()){
					String categoryLabel = cp.getString(cp.getColumnIndex("CategoryName"));
					// The stored name is the LIKE pattern, so every category with that name
					// matches, and the selected id itself is appended again. Duplicate ids only
					// repeat OR terms.
					Cursor skit = dataBase.rawQuery("SELECT * FROM CategorysTable WHERE CategoryName LIKE ?", new String[]{categoryLabel});
					if(skit.moveToFirst()){
						do{
							String id = skit.getString(skit.getColumnIndex("EventInfoCategoryID"));
							categories +=","+id;
						}while(skit.moveToNext());
						skit.close();
					}
				}
				cp.close();
			}
			EzLog.d(TAG, "categories after add = "+categories);
		}
		//strip the brackets of the interests array string
		String s = interests.replace("[", "").replace("]", "");

		//GET THE VALUES
		String[] locationValues = location.split(",");
		String[] categoryValues = categories.split(",");
		String[] interestValues = s.split(",");


		//SQL STATEMENTS
		String dayValue = "'"+escapeLiteral(day)+"'";
		//location
		String locationQuery = "(";
		for(int i = 0; i < locationValues.length; i++){
			locationQuery += "DayNumber = "+dayValue+""
					+" AND Location LIKE '%"+escapeLiteral(locationValues[i])+"%'"+" OR ";
		}
		// This cuts "OR " from the trailing " OR " and leaves one space before the ")". With
		// location "A,B" and day "1" the result is "(DayNumber = '1' AND Location LIKE '%A%' OR
		// DayNumber = '1' AND Location LIKE '%B%' )".
		locationQuery = locationQuery.substring(0, locationQuery.length() - 3);
		locationQuery += ")";
		EzLog.d(TAG, "Location Query = "+locationQuery);
		//categories
		String categoryQuery = "(";
		for(int i = 0; i < categoryValues.length; i++){
			categoryQuery += "DayNumber = "+dayValue+""
					+" AND Categories LIKE '%"+escapeLiteral(categoryValues[i])+"%'"+" OR ";
		}
		categoryQuery = categoryQuery.substring(0, categoryQuery.length() - 3);
		categoryQuery += ")";
		EzLog.d(TAG, "Category Query = "+categoryQuery);
		//interests
		String interestQuery = "(";
		for(int i = 0; i < interestValues.length; i++){
			interestQuery += "DayNumber = "+dayValue+""
					+" AND Interests LIKE '%"+escapeLiteral(interestValues[i])+"%'"+" OR ";
		}
		interestQuery = interestQuery.substring(0, interestQuery.length() - 3);
		interestQuery += ")";
		EzLog.d(TAG, "interest Query = "+interestQuery);
		//words
		words = words.trim();
		String wordsQuery = "";
		if(!words.equals("")){
			//quotes are doubled so the words stay inside the SQL string literal
			String escapedWords = words.replace("'", "''");
			// Both word terms repeat the day check because AND binds tighter than OR.
			wordsQuery = " AND (DayNumber = "+dayValue+""
					+" AND";
			wordsQuery += " ShortName LIKE '%"+escapedWords+"%'"+" OR ";
			wordsQuery += "DayNumber = "+dayValue+""
					+" AND";
			wordsQuery += " Description LIKE '%"+escapedWords+"%')";
		}

		//MAKE THE QUERY LINE
		//start
		String masterQuery = " WHERE ";
		//ADD THE PARTS THAT ARE NOT EMPTY
		if(locationQuery.length() > 38){
			masterQuery += locationQuery;
		}
		if(interestQuery.length() > 39){
			// " WHERE " is 7 characters, so a longer masterQuery already holds a part and needs "
			// AND " before the next one.
			if(masterQuery.length() > 7){
				masterQuery += " AND ";
			}
			masterQuery += interestQuery;
		}
		if(categoryQuery.length() > 40){
			if(masterQuery.length() > 7){
				masterQuery += " AND " ;
			}
			//ADD CATEGORIES
			masterQuery += categoryQuery;
		}
		if(!words.equals("")){
			masterQuery += wordsQuery;
		}

		EzLog.d(TAG, "MasterQuery = "+masterQuery);
		Cursor c = null;
		if(locationQuery.length() < 39 && categoryQuery.length() < 41 && interestQuery.length() < 40 && !words.equals(""))
		{
			// The day is bound as an argument here, not inlined.
			c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE DayNumber = ?"+" ORDER BY StartTime", new String[]{day});
		}else
		{
			c = dataBase.rawQuery("SELECT * FROM AgendaTable"+masterQuery+" ORDER BY StartTime", null);
		}
		return c;
	}
	/**
	 * Delete all agendaobjects
	 */
	public void removeAllAgendas(){
		open();
		// A null where clause deletes every row in AgendaTable.
		dataBase.delete("AgendaTable",null,null);
		close();
	}
	/**
	 * Return a agendaobject.
	 * @param id The object id
	 * @return	 The cursor with the agenda object.
	 */
	public Cursor getAgendaByID(String id){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE EventID = ?", new String[]{id});
		return c;
	}

	/**
	 * Return a day of agendaobjects.
	 * @param day The day number
	 * @return	 The cursor with the agenda objects.
	 */
	public Cursor getAgendaByDay(String day){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE DayNumber = ?", new String[]{day});
		return c;
	}
	/**
	 * Save a agenda to myAgenda
	 * @param	id	The agenda
	 */
	public void insertMyAgenda(String id) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isMyAgenda", "1");
		dataBase.update("AgendaTable", cv, "EventID = ?", new String[]{id});
		close();
	}
	/**
	 * Save multiple agenda to myAgenda
	 * @param	agendaArrayString	The agenda
	 */
	public void insertMyAgendaArray(String agendaArrayString) {
		EzLog.d(TAG, "Agendaarray inserting into DB = "+agendaArrayString);
		open();
		ContentValues cv = new ContentValues();
		cv.put("isMyAgenda", "1");
		String[] agendaIds = splitIds(agendaArrayString);
		// With "12, 15" this runs EventID IN(?,?) with {"12","15"}, so the ids are bound, not
		// inlined.
		dataBase.update("AgendaTable", cv, "EventID IN("+placeholders(agendaIds.length)+")", agendaIds);
		close();
	}
	/**
	 * Delete a agenda from myAgenda
	 * @param	id	The agenda
	 */
	public void removeMyAgenda(String id){
		open();
		ContentValues cv = new ContentValues();
		cv.put("isMyAgenda", "0");
		dataBase.update("AgendaTable", cv, "EventID = ?", new String[]{id});
		close();
	}
	/**
	 * Delete all agendas from myAgenda
	 */
	public void removeMyAgendaAll(){
		open();
		ContentValues cv = new ContentValues();
		cv.put("isMyAgenda", "0");
		// With no where clause this clears the flag on every agenda row.
		dataBase.update("AgendaTable", cv, null, null);
		close();
	}
	/**
	 * Getting all my agenda objects.
	 * @return Cursor with all the agendaobjects
	 */
	public Cursor getAgendaMy(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE isMyAgenda = 1 ORDER BY StartTime", null);
		return c;
	}

	/**
	 * Counting all my agenda objects.
	 * @return The number of my agenda objects
	 */
	public int getAgendaMyCount(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE isMyAgenda = 1 ORDER BY StartTime", null);
		// Only the number of rows is used; the rows themselves are not read.
		int myagendaTotal = c.getCount();
		return myagendaTotal;
	}



	/**
	 * Getting agenda objects from array
	 * @return Cursor with all the agendaobjects
	 */
	public Cursor getAgendabyArrayFromSpeaker(String array){
		open();
		String[] eventIds = splitIds(array);
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE EventID IN ("+placeholders(eventIds.length)+")", eventIds);
		return c;
	}


	//____people/user____
	/**
	 * Update all people in DB.
	 * @param	peopleArray the people
	 * @return true if success
	 */
	public boolean updateAllPeople(JSONArray peopleArray){
		int speakers = 0;

		ContentValues cv = new ContentValues();
		int count = peopleArray.length();
		String temp = peopleArray.toString();
		// This first pass reads Roles for every person and counts those with the 4 bit set. Parse
		// errors are ignored here.
		for(int i=0; i< count; i++){
			JSONObject person;
			try {
				person = peopleArray.getJSONObject(i);
				int roles = person.getInt("Roles");
				if((roles & 4) != 0){
					speakers++;
				}
			} catch (Exception e) {
				
			}
		}
		open();

		dataBase.beginTransaction();
		for(int i = 0; i<count; i++){
			JSONObject person;
			try {
				person = peopleArray.getJSONObject(i);
				
				if(person.getString("LastName").equalsIgnoreCase("doe")){
					String phone =	person.getString("Phone");
					int a = 0; 
				}
				
				// cv is reused for every person. Each pass puts the same keys, so a written row
				// never holds a previous person's fields.
				cv.put("UserID", person.getString("UserID"));
				cv.put("FirstName", setEmptyIfNull(person.getString("FirstName")));
				cv.put("LastName", setEmptyIfNull(person.getString("LastName")));
				cv.put("Title", setEmptyIfNull(person.getString("Title")));
				cv.put("CompanyName", setEmptyIfNull(person.getString("CompanyName")));
				cv.put("City", setEmptyIfNull(person.getString("City")));
				cv.put("Description", setEmptyIfNull(person.getString("Description")));
				cv.put("Country", setEmptyIfNull(person.getString("Country")));
				cv.put("Phone", setEmptyIfNull(person.getString("Phone")));
				cv.put("PhoneAreaCode", setEmptyIfNull(person.getString("PhoneAreaCode")));
				cv.put("Email", setEmptyIfNull(person.getString("Email")));
				cv.put("UserTwitter", setEmptyIfNull(person.getString("UserTwitter")));
				cv.put("UserFacebook", setEmptyIfNull(person.getString("UserFacebook")));
				cv.put("FbUserID", setEmptyIfNull(person.getString("FbUserID")));
				cv.put("LinkedInID", setEmptyIfNull(person.getString("LinkedInID")));
				cv.put("NetworkActivated", setEmptyIfNull(person.getString("NetworkActivated")));
				cv.put("DocumentLink", setEmptyIfNull(person.getString("DocumentLink")));
				cv.put("SortOrder", setEmptyIfNull(person.getString("SortOrder")));
				// SponsorLevelID is stored upper-cased.
				cv.put("SponsorLevelID", setEmptyIfNull(person.getString("SponsorLevelID").toUpperCase()));
				cv.put("Logotype", setEmptyIfNull(person.getString("Logotype")));
				cv.put("ExhibitorLogotype", setEmptyIfNull(person.getString("ExhibitorLogotype")));
				cv.put("LinkedInPage", setEmptyIfNull(person.getString("LinkedInPage")));
				cv.put("UserHomepage", setEmptyIfNull(person.getString("UserHomepage")));
				int roles = person.getInt("Roles");
				cv.put("Roles", person.getInt("Roles"));
				if(!person.getString("UserPicture").equals("http://")){
					cv.put("UserPicture", setEmptyIfNull(person.getString("UserPicture")));
				}else{
					cv.put("UserPicture", setEmptyIfNull(null));
				}
				cv.put("StandNo", setEmptyIfNull(person.getString("StandNo")));
				cv.put("UserProfileSettings", setEmptyIfNull(person.getString("UserProfileSettings")));
				cv.put("USstate", setEmptyIfNull(person.getString("USstate")));
				cv.put("ZipCode", setEmptyIfNull(person.getString("ZipCode")));
				cv.put("Address", setEmptyIfNull(person.getString("Address")));
				cv.put("AddressLine2", setEmptyIfNull(person.getString("AddressLine2")));
				cv.put("ShowCheckIn", setEmptyIfNull(person.getString("ShowCheckIn")));
				cv.put("Category", setEmptyIfNull(person.getString("Category")));
				cv.put("InstagramPage", setEmptyIfNull(person.getString("InstagramPage")));
				// MapLocations is kept as JSON text, not as separate rows.
				cv.put("MapLocations", person.getJSONArray("MapLocations").toString());
				cv.put("RepresentativeRole", setEmptyIfNull(person.getString("RepresentativeRole")));
				cv.put("RepresentedBy", setEmptyIfNull(person.getString("RepresentedBy")));
				cv.put("Snapchat", setEmptyIfNull(person.getString("Snapchat")));
				cv.put("Youtube", setEmptyIfNull(person.getString("Youtube")));


				String[] userID = { person.getString("UserID") };
				// This is an upsert on UserID. An existing person is updated in place, and a new
				// one is inserted.
				int rowsEffected = dataBase.update("PersonTable", cv, "UserID = ?", userID);

				if(rowsEffected == 0){
					dataBase.insert("PersonTable", null, cv);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		// The result is true whether or not any person failed to parse.
		return true;
	}

	/**
	 * Update person in DB
	 * @param	personID id that will be replaced in DB
	 * @param	cv contains person details that will be saved in DB
	 */
	public void updatePerson(String personID, ContentValues cv){
		open();
		dataBase.update("PersonTable", cv, "UserID = ?", new String[]{personID});
		close();
	}

	/**
	 * Inserts a new person in the db.
	 * @param jsonObject The person
	 */
	public void insertPerson(JSONObject jsonObject){

		try {
			open();
			ContentValues cv = new ContentValues();

			cv.put("UserID", jsonObject.getString("UserID"));
			cv.put("FirstName", jsonObject.getString("FirstName"));
			cv.put("LastName", jsonObject.getString("LastName"));
			cv.put("Title", jsonObject.getString("Title"));
			cv.put("CompanyName", jsonObject.getString("CompanyName"));
			cv.put("Description", jsonObject.getString("Description"));
			cv.put("UserPicture", jsonObject.getString("UserPicture"));
			cv.put("Country", jsonObject.getString("Country"));
			cv.put("Phone", jsonObject.getString("Phone"));
			cv.put("Email", jsonObject.getString("Email"));
			cv.put("UserTwitter", jsonObject.getString("UserTwitter"));
			cv.put("UserFacebook", jsonObject.getString("UserFacebook"));
			cv.put("FbUserID", jsonObject.getString("FbUserID"));
			cv.put("LinkedInID", jsonObject.getString("LinkedInID"));
			cv.put("AdminLvlID", jsonObject.getString("AdminLvlID"));
			cv.put("DateCreated", jsonObject.getString("DateCreated"));
			cv.put("GUID", jsonObject.getString("GUID"));
			cv.put("NetworkActivated", jsonObject.getString("NetworkActivated"));
			cv.put("Password", jsonObject.getString("Password"));
			cv.put("StandNo", jsonObject.getString("StandNo"));
			cv.put("TestUser", jsonObject.getString("TestUser"));
			// UserType is filled from the Roles field, the same value as Roles below.
			cv.put("UserType", jsonObject.getString("Roles"));
			cv.put("UserProfileSettings", jsonObject.getString("UserProfileSettings"));
			cv.put("DocumentLink", jsonObject.getString("DocumentLink"));
			cv.put("SponsorLevelID", jsonObject.getString("SponsorLevelID").toUpperCase());
			cv.put("Logotype", jsonObject.getString("Logotype"));
			cv.put("LinkedInPage", jsonObject.getString("LinkedInPage"));
			cv.put("UserHomepage", jsonObject.getString("UserHomepage"));
			cv.put("Roles", jsonObject.getString("Roles"));


			dataBase.insert("PersonTable", null, cv);
			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returnera allting i userTabell
	 * @return		Cursor with all people
	 */
	public Cursor getAllUsers(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable", null);
		return c;
	}

	/**
	 * Returns all people.
	 * @return		Cursor with all people
	 */
	public Cursor getAllMembers(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable", null);
		return c;
	}
	/**
	 * 
	 * @param userType	the role value to filter on
	 * @param searchWords	string value to search
	 * @param interests		comma-separated interest values to search
	 * @param userTypeName the name of the user type
	 * @return	Cursor
	 */
	public Cursor getMembersBySearch(String userType, String searchWords, String interests, String userTypeName){
		open();
		searchWords = searchWords.trim();
		interests = interests.trim();

		///interests part!!!
		String interestsQuery = "(";
		String[] interestValues = interests.split(",");

		for(int i = 0; i < interestValues.length; i++){
			// Each interest repeats the role and NetworkActivated checks, since its terms are
			// joined by OR.
			interestsQuery += "Roles = '"+escapeLiteral(userType)+"'"
					+" AND NetworkActivated = 'true'"
					+" AND UserProfileSettings LIKE '%"+escapeLiteral(interestValues[i])+"%'"
					+" OR ";
		}
		interestsQuery = interestsQuery.substring(0, interestsQuery.length() - 3);
		interestsQuery += ")";
		EzLog.d(TAG, "Query = "+interestsQuery);

		///searchWords add
		String searchWordsQuery = "";

		if(!searchWords.equals("")){
			searchWordsQuery += " AND (";
			//quotes are doubled so the words stay inside the SQL string literal
			String searchWordValue = "'%"+searchWords.replace("'", "''")+"%'";
			searchWordsQuery += "Roles = '"+escapeLiteral(userType)+"'"
					+" AND NetworkActivated = 'true'"
					+" AND FirstName LIKE "+searchWordValue
					+" OR LastName LIKE "+searchWordValue
					+" OR CompanyName LIKE "+searchWordValue
					+" OR Title LIKE "+searchWordValue
					+" OR Phone LIKE "+searchWordValue
					+" OR Email LIKE "+searchWordValue
					+" OR USstate LIKE "+searchWordValue
					+" OR Country LIKE "+searchWordValue
					+" OR ZipCode LIKE "+searchWordValue
					+" OR City LIKE "+searchWordValue
					+" OR Address LIKE "+searchWordValue
					+" OR Description LIKE "+searchWordValue;
			searchWordsQuery += ")";
		}

		///orderBy
		String orderBy = " ORDER BY ";
		// Role "2" sorts by company name and every other role by first name, case-insensitively.
		if(userType.equals("2")){
			orderBy += "CompanyName";
		}else if(userType.equals("4")){
			orderBy += "FirstName";
		}else{
			orderBy += "FirstName";
		}
		orderBy += " COLLATE NOCASE";

		///combine them all togheter

		String masterQuery = "";
		// The interests filter is always present, so WHERE is never empty here.
		masterQuery = " WHERE "+interestsQuery+searchWordsQuery;
		masterQuery += orderBy;


		EzLog.d(TAG, "MASTERQUERY = "+masterQuery );
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable"+masterQuery, null);
		return c;
	}
	/**
	 *
	 * @param userType	the role value to filter on
	 * @param searchWords	string value to search
	 * @param interests		comma-separated interest values to search
	 * @param userTypeName the name of the user type, e.g. speakerswithmoderators or businesscards
	 * @return	Cursor
	 */
	public Cursor getPeopleBySearchForBusinessCard(String userType, String searchWords, String interests, String userTypeName){
		open();
		searchWords = searchWords.trim();
		interests = interests.trim();

		String rolesQuery = "";
		String interestsQuery;
		String searchWordsQuery;
		String orderBy;
		String masterQuery;
		String businessCardsQuery;

		// parseInt throws NumberFormatException unless userType is an integer. That check comes
		// before userType is put into the SQL without quotes.
		switch (Integer.parseInt(userType)) {
			default:{
				rolesQuery = "(";
				// This tests Roles as a bit mask. With userType "4" it keeps every row whose Roles
				// has the 4 bit set, whatever its other bits.
				rolesQuery += "Roles & " + userType+" !=0";
				rolesQuery += ")";

				// "speakerswithmoderators" replaces the bit test with an exact match on userType,
				// 32, 10 or 9.
				if(userTypeName.equalsIgnoreCase("speakerswithmoderators")){
					rolesQuery = "(Roles IN ("+userType
							+", 32"
							+", 10"
							+", 9))";
				}

				Log.i("roles", rolesQuery+"");

				///interests part!!!
				interestsQuery = " AND (";
				String[] interestValues = interests.split(",");

				for(int i = 0; i < interestValues.length; i++){
					interestsQuery += "NetworkActivated = 'true'"
							+" AND UserProfileSettings LIKE '%"+escapeLiteral(interestValues[i])+"%'"
							+" OR ";
				}
				interestsQuery = interestsQuery.substring(0, interestsQuery.length() - 3);
				interestsQuery += ")";
				EzLog.d(TAG, "Query = "+interestsQuery);

				///searchWords add
				searchWordsQuery = "";

				if(!searchWords.equals("")){
					searchWordsQuery += " AND (";
					String searchWordValue = "'%"+escapeLiteral(searchWords)+"%'";
					searchWordsQuery += "Roles = "+userType+""
							+" AND NetworkActivated = 'true'"
							+" AND FirstName LIKE "+searchWordValue
							+" OR LastName LIKE "+searchWordValue
							+" OR CompanyName LIKE "+searchWordValue
							+" OR Title LIKE "+searchWordValue
							+" OR Phone LIKE "+searchWordValue
							+" OR Email LIKE "+searchWordValue
							+" OR USstate LIKE "+searchWordValue
							+" OR Country LIKE "+searchWordValue
							+" OR ZipCode LIKE "+searchWordValue
							+" OR City LIKE "+searchWordValue
							+" OR Address LIKE "+searchWordValue
							+" OR Description LIKE "+searchWordValue;
					searchWordsQuery += ")";
				}

				businessCardsQuery = "";
				// Business cards are limited to rows with isFriend = 1.
				if(userTypeName.equals("businesscards")){
					businessCardsQuery = "(isFriend = 1)";
				}

				///orderBy
				orderBy = " ORDER BY ";
				if(userType.equals("2")){
					orderBy += "CompanyName";
				}else{
					orderBy += "FirstName";
				}
				orderBy += " COLLATE NOCASE";

				///combine them all togheter

				masterQuery = "";
				// For userType "4" only the role filter is used, with no interests and no ORDER
				// BY. For "businesscards" only isFriend is used, with no role filter.
				if(userType.equals("4")){
					masterQuery = " WHERE "+rolesQuery;
				}else if(userTypeName.equals("businesscards")){
					masterQuery = " WHERE "+businessCardsQuery;
					masterQuery += orderBy;
				}else{
					masterQuery = " WHERE "+rolesQuery+interestsQuery;
					masterQuery += orderBy;
				}

				EzLog.d(TAG, "MASTERQUERY = "+masterQuery);
				Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable"+masterQuery, null);
				int k = c.getCount();
				return c;
			}
		}
	}
	/**
	 *
	 * @param userType	the role value to filter on
	 * @param searchWords	string value to search
	 * @param interests		comma-separated interest values to search
	 * @param userTypeName the name of the user type
	 * @return	Cursor
	 */

	public Cursor getMembersPeopleBySearch(String userType, String searchWords, String interests, String userTypeName){
		Cursor c;
		// This passes true as the extra argument and returns that cursor unchanged.
		c = getPeopleBySearch(userType, searchWords, interests, userTypeName, true);
		return c;
	}
}
