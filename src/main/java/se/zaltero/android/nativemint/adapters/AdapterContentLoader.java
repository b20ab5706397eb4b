/*
 * Turns rows from the app's local SQLite database into model lists for list adapters: menu
 * modules, people, agenda items, notes, messages, search filters, floor plans, products and
 * shopping history. Each public loader asks DBWriter for a Cursor, walks it row by row building
 * objects, then closes the cursor and the database. The people and agenda loaders share private
 * builder methods for that walk. Search filters and the automatch switch come from shared
 * preferences through EzSPHolder, and several loaders delete the search keys after using them.
 * Callers must be ready for null, because the shared people and agenda builders return null rather
 * than an empty list.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.shopping.CartManager;

/**
 * This class will handle loading data from the local database and pass it to the adapter in any 
 * type of context/module.
 */

public class AdapterContentLoader {

	private String TAG = "AdapterContentLoader";
	/**
	 * Shared-preference store. It supplies search terms, filters and the automatch flag, receives
	 * headerColor from getMenuModules, and has search keys deleted by the people and exhibitor
	 * loaders.
	 */
	private EzSPHolder spHolder;
	private Context context;
	/**
	 * One DBWriter, created in the constructor and used by most loaders. Those loaders and the
	 * private builders call close() on it at the end of each load. The filter, floor plan,
	 * message-thread and shop loaders create their own local DBWriter instead.
	 */
	private DBWriter db;
	/**
	 * Used by getPeopleByUserType to read the profile's interests; getMenuModules and
	 * getMessagesFrom create their own local ProfileManager.
	 */
	private ProfileManager profileMgr;
	
	/**
	 * Orders people by their user type string. The integer parses only reject non-numeric types by
	 * throwing NumberFormatException; the order itself comes from String.compareTo, so "0" sorts
	 * before "1".
	 */
	private static class UserTypeComparator implements Comparator<Person> {
	    @Override
	    public int compare(Person left, Person right) {
	    	
	    	Integer.parseInt(left.getUserType());
	    	Integer.parseInt(right.getUserType());
	    	
	        return left.getUserType().compareTo(right.getUserType());
	    }
	}
	
	/**
	 * Builds the preference holder, database writer and profile manager from the given Context.
	 * The context is also kept for the loaders that create their own DBWriter, ProfileManager or
	 * CartManager.
	 */
	public AdapterContentLoader(Context context){
		this.context = context;
		spHolder = new EzSPHolder(context);
		db = new DBWriter(context);	
		profileMgr = new ProfileManager(context);
	}
	
	
	/**
	 * Linear search over a freshly loaded menu list, so every call re-queries the database and
	 * rewrites headerColor just as getMenuModules does. Returns the first module whose id equals
	 * the argument, or null when none matches. A lookup for "19" only succeeds when a module "4"
	 * row exists, since that entry is synthesized there.
	 */
	public Module getModule(String id) {
		ArrayList<Module> modules = getMenuModules();
		Module retModule = null;
		for (Module module : modules) {
			if(module.getId().equals(id)) {
				retModule = module;
				break;
			}
		}
		return retModule;
	}
	
	/**
	 * Builds the side-menu module list in cursor order. A row with ModuleID "666" is not added as
	 * a module; its CustomMenuColor is saved to the "headerColor" preference instead. An empty
	 * cursor gives an empty list, never null.
	 */
	public ArrayList<Module> getMenuModules(){

		ProfileManager profileMgr = new ProfileManager(context);
		
		Module module;
		ArrayList<Module> modules = new ArrayList<Module>();	
		
		Cursor c = db.getModules();
		
		if (c.getCount()>0)
		{
			if (c.moveToFirst()) {
			EzLog.d(TAG, "Cursor was NOT null!");
			do {

				if (!c.getString(c.getColumnIndex("ModuleID")).equals("666")) {

					// IF MESSAGE AND USER IS LOGGED IN, SHOW
					if (c.getString(c.getColumnIndex("ModuleID")).equals("4")) {

						// Module "4" is listed only for a signed-in user. The synthesized "19" /
						// "Social Media" entry that follows is added either way, borrowing this
						// row's icon and colour. It therefore sits directly after module "4", or
						// takes its place when signed out.
						if (profileMgr.isSignedIn()) {
							module = new Module(c.getString(c.getColumnIndex("ModuleID")), c.getString(c.getColumnIndex("ModuleName")), c.getString(c.getColumnIndex("Icon")), c.getString(c.getColumnIndex("CustomMenuColor")));
							modules.add(module); 	
						}

						// ALWAYS ADD THE SOCIAL MEDIA MODULE AFTER MESSAGES
						module = new Module("19", "Social Media", c.getString(c.getColumnIndex("Icon")), c.getString(c.getColumnIndex("CustomMenuColor")));
						modules.add(module);

						// NOT MESSAGES, SHOW
					} else {

						module = new Module(c.getString(c.getColumnIndex("ModuleID")), c.getString(c.getColumnIndex("ModuleName")), c.getString(c.getColumnIndex("Icon")), c.getString(c.getColumnIndex("CustomMenuColor")));
						modules.add(module); 
					}
				}else {
					
					// If several "666" rows exist, the last one's colour is the one left in the
					// preference.
					spHolder.putString("headerColor", c.getString(c.getColumnIndex("CustomMenuColor")));
				}
			} while (c.moveToNext());
			
			}  else 
			{
				EzLog.d(TAG, "NO MODULES ADDED TO ARRAY!!");
			}
		}
		// Runs whether or not the cursor had rows, so the cursor and the shared DBWriter are
		// closed on every path.
		c.close();
		db.close();
		return modules;
	}

	/**
	 * Returns null, not an empty list, when there are no friend rows, because
	 * generatePeopleArrayList maps an empty cursor to null.
	 */
	public ArrayList<Person> getFriends(){
		
		ArrayList<Person> friends;
		Cursor c = db.getFriends();		
	
		friends = generatePeopleArrayList(c);	
		
		return friends;
	}

	/**
	 * Unlike getFriends, an empty cursor yields an empty list. The builder, which would return
	 * null, is only called when the count is positive; otherwise the cursor is closed here.
	 */
	public ArrayList<Person> getMembersFriends(){

		ArrayList<Person> friends = new ArrayList<Person>();

		Cursor c = db.getMembersFriends();	

		if (c.getCount()>0) {

			friends = generatePeopleArrayList(c);	
		} else {

			c.close();
		}

		return friends;
	}

	/**
	 * Chooses between two queries. With an empty search term and the automatch preference set, it
	 * loads people via getAutomatchedPeople("3"). Otherwise it searches speakers by the stored
	 * words, which may be empty, and deletes "userSearchPersonWords" when they were non-empty. The
	 * result is null when nothing matches.
	 */
	public ArrayList<Person> getSpeakers(){

		ArrayList<Person> speakers;

		EzLog.d(TAG, "SPEAKAZ - Entering method");
		// CHECK IF USER HAS INVOKED ANY SEARCH FILTERING WITH KEYWORDS AND ITS NOT NULL
		String search = spHolder.getString("userSearchPersonWords");

		if (search.equals("") && spHolder.getBoolean("automatch")){

			Cursor automatchedPeople = db.getAutomatchedPeople("3");

			speakers = generatePeopleArrayList(automatchedPeople);

		}else {

			Cursor c = db.getSpeakersBySearch(search);

			speakers = generatePeopleArrayList(c);	

			// speakers can be null here when the search found no rows, hence the guarded size in
			// the log.
			EzLog.d(TAG, "SPEAKAZ - speaker Array contains " + (speakers == null ? 0 : speakers.size()));
			// IF EMPTY DELETE SEARCH WORD TO TRIGGER AUTOMATCH
			if (!search.equals("")) {

				spHolder.delete("userSearchPersonWords");
			}
		}

		return speakers;
	}

	/**
	 * Picks the query and builder from userTypeName. "members" uses getMembersBySearch and
	 * generateMemberArrayList, giving an empty list on no rows. "businesscards" uses the
	 * business-card query and reorders the result by roles. Any other value uses getPeopleBySearch
	 * or getMembersPeopleBySearch, depending on the Memberapp string resource. The last two paths
	 * can return null.
	 */
	public ArrayList<Person> getPeopleByUserType(String userType, String userTypeName) {

		ArrayList<Person> people;

		Cursor c = null;

		// CHECK IF USER HAS INVOKED ANY SEARCH FILTERING WITH KEYWORDS AND ITS NOT NULL
		String search = spHolder.getString("userSearchPersonWords");
		String interests = "";
		// The automatch flag is consumed here: it is reset to false and the profile's interests
		// are passed to the query. Only the first call after automatch is switched on filters by
		// interests; later calls pass an empty interests string.
		if (spHolder.getBoolean("automatch")){		
			spHolder.putBoolean("automatch", false);
			interests = profileMgr.getInterests();
			EzLog.d(TAG, "NEWSEARCH - Automatch is on.. interests = " + interests);


		}
		Log.i("usertype",""+userType);
		Log.i("usertypename",""+userTypeName);
		if (userTypeName.equals("members")){
			c = db.getMembersBySearch(userType, search, interests, userTypeName);
			c.getCount();
			EzLog.d(TAG, "cursor in getPeople count = " + c.getCount());
			people = generateMemberArrayList(c);
		}else if (userTypeName.equals("businesscards")){
			c = db.getPeopleBySearchForBusinessCard(userType, search, interests, userTypeName);
			EzLog.d(TAG, "cursor in getPeople count = " + c.getCount());
			people = generatePeopleArrayList(c);
			if(people != null && people.size() > 0){
			people = sortPeopleByRoles(people);
			}
		}
		else {
			// The Memberapp resource is compared as text; only the exact string "false" selects
			// the plain people query.
			if (context.getString(R.string.Memberapp).equals("false")){
				 c = db.getPeopleBySearch(userType, search, interests, userTypeName);
			}
			else {
				c = db.getMembersPeopleBySearch(userType, search, interests, userTypeName);
			}
			EzLog.d(TAG, "cursor in getPeople count = " + c.getCount());
			people = generatePeopleArrayList(c);
		}

		// IF EMPTY DELETE SEARCH WORD TO TRIGGER AUTOMATCH
		if (!search.equals("")) {

			spHolder.delete("userInvokedSearch");
		}

		db.close();
		return people;
	}

	/**
	 * Puts people whose Roles bitmask has bit 1 or bit 8 set ahead of everyone else. It overwrites
	 * each Person's userType with "0" (bit 1 or 8 set) or "1" (neither), then sorts with
	 * UserTypeComparator. Collections.sort is stable, so people keep their query order within each
	 * group. Example: Roles "9" (9 & 1 = 1) becomes "0" and Roles "4" (4 & 1 = 0, 4 & 8 = 0)
	 * becomes "1", so the "9" person comes first.
	 */
	private ArrayList<Person> sortPeopleByRoles(ArrayList<Person> people){

		ArrayList<Person> sorted = new ArrayList<Person>();
		int x = 0;

		// COPY THE LIST
		for (Person p : people) {

			// The copy holds the same Person objects, so the userType rewrite below also shows in
			// the caller's list; only the list order is independent.
			sorted.add(p);
		}
			// ROLES WITH FLAG 1 OR 8 SORT #0, EVERYTHING ELSE #1
		for (Person p : sorted) {
			// Roles must be an integer string; anything else makes Integer.parseInt throw
			// NumberFormatException.
			int role = Integer.parseInt(p.getRoles());
			if ((role & 1) == 0 && (role & 8) == 0) {

				if (p.getUserType() != null) x++;
				p.setUserType("1");
			} else {

				if (p.getUserType() != null) x++;
				p.setUserType("0");
			}
		}


		// SORT USING COMPARATOR
		Collections.sort(sorted, new UserTypeComparator());

		// ALL OBJECTS ARE NOW SORTED IN ORDER 0,1

		return sorted;
	}

	/**
	 * Loads exhibitors filtered by the "userInvokedSearch" words and the
	 * "userInvokedSearchCategories" filter. When either filter is empty and automatch is set, the
	 * stored filters are left in place. Otherwise each non-empty filter key is deleted after the
	 * query. Returns null when nothing matches.
	 */
	public ArrayList<Person> getExibitors(){

		ArrayList<Person> people;

		Cursor c = null;

		// CHECK IF USER HAS INVOKED ANY SEARCH FILTERING WITH KEYWORDS AND ITS NOT NULL
		String search = spHolder.getString("userInvokedSearch");
		String categories = spHolder.getString("userInvokedSearchCategories");
		if ((search.equals("") || categories.equals("")) && spHolder.getBoolean("automatch")){

			Cursor automatchedPeople = db.getExibitorsBySearch(search, categories);

			people = generatePeopleArrayList(automatchedPeople);

		}else {

			c = db.getExibitorsBySearch(search, categories);
			EzLog.d(TAG, "cursor in getPeople count = " + c.getCount());
			people = generatePeopleArrayList(c);
			// IF EMPTY DELETE SEARCH WORD TO TRIGGER AUTOMATCH
			if (!search.equals("")) {

				spHolder.delete("userInvokedSearch");
			}
			if (!categories.equals("")) {

				spHolder.delete("userInvokedSearchCategories");
			}
		}

		return people;
	}

	/**
	 * Follows the same pattern as getExibitors. With an empty search or empty interests filter and
	 * automatch set, people come from getAutomatchedPeople("0"). Otherwise getPeopleBySearch runs
	 * with user type "CP" and the stored filters, and each non-empty filter key is deleted
	 * afterwards. Returns null when nothing matches.
	 */
	public ArrayList<Person> getUsersByType(){

		ArrayList<Person> people;

		Cursor c = null;

		// CHECK IF USER HAS INVOKED ANY SEARCH FILTERING WITH KEYWORDS AND ITS NOT NULL
		String search = spHolder.getString("userInvokedSearch");
		String interests = spHolder.getString("userInvokedSearchCategories");


		if ((search.equals("") || interests.equals("")) && spHolder.getBoolean("automatch")){

			Cursor automatchedPeople = db.getAutomatchedPeople("0");

			people = generatePeopleArrayList(automatchedPeople);



		}else {

			c = db.getPeopleBySearch("CP", search, interests, "");
			people = generatePeopleArrayList(c);

			// IF EMPTY DELETE SEARCH WORD TO TRIGGER AUTOMATCH
			if (!search.equals("")) {

				spHolder.delete("userInvokedSearch");
			}
			if (!interests.equals("")) {

				spHolder.delete("userInvokedSearchCategories");
			}
		}
		return people;
	}

	/**
	 * Builds Person objects for the members query. Unlike generatePeopleArrayList, it reads Grade
	 * rather than SponsorLevelID and does not set roles or the exhibitor logotype. It also returns
	 * an empty list instead of null when the cursor has no rows. It closes both the cursor and the
	 * shared DBWriter, so callers must not touch the cursor afterwards.
	 */
	private ArrayList<Person> generateMemberArrayList(Cursor c){

		ArrayList<Person> people = new ArrayList<Person>();

		if (c.moveToFirst()) {

			do {

				// Each Person also receives the sortOrderUSerTypes preference value at
				// construction; the value is read again for every row.
				Person person = new Person(c.getString(c.getColumnIndex("UserID")), c.getString(c.getColumnIndex("FirstName")), c.getString(c.getColumnIndex("LastName")), c.getString(c.getColumnIndex("automatch")), spHolder.getInt("sortOrderUSerTypes"));
				person.setCompany(c.getString(c.getColumnIndex("CompanyName")));
				person.setTitle(c.getString(c.getColumnIndex("Title")));
				person.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));
				person.setFacebook(c.getString(c.getColumnIndex("FbUserID")));
				// userType receives the raw Roles column value.
				person.setUserType(c.getString(c.getColumnIndex("Roles")));
				person.setCountry(c.getString(c.getColumnIndex("Country")));
				person.setCity(c.getString(c.getColumnIndex("City")));
				person.setState(c.getString(c.getColumnIndex("USstate")));
				person.setStandNo(c.getString(c.getColumnIndex("StandNo")));
				person.setFriendSync(c.getString(c.getColumnIndex("isSynced")));
				person.setGrade(c.getString(c.getColumnIndex("Grade")));
				person.setLogotype(c.getString(c.getColumnIndex("Logotype")));
				c.getString(c.getColumnIndex("Logotype"));
				person.setAddress(c.getString(c.getColumnIndex("Address")));
				person.setZipCode(c.getString(c.getColumnIndex("ZipCode")));
				person.setLinkedinPage(c.getString(c.getColumnIndex("LinkedInPage")));
				person.setHomepage(c.getString(c.getColumnIndex("UserHomepage")));
				person.setDescription(c.getString(c.getColumnIndex("Description")));

				person.setPhone(c.getString(c.getColumnIndex("Phone")));
				person.setPhoneAreaCode(c.getString(c.getColumnIndex("PhoneAreaCode")));
				person.setEmail(c.getString(c.getColumnIndex("Email")));
				person.setTwitter(c.getString(c.getColumnIndex("UserTwitter")));
				// This second setFacebook call replaces the FbUserID value set above with
				// UserFacebook. The later setLinkedinPage and setLogotype calls write the same
				// columns again.
				person.setFacebook(c.getString(c.getColumnIndex("UserFacebook")));
				person.setLinkedinPage(c.getString(c.getColumnIndex("LinkedInPage")));

				person.setLogotype(c.getString(c.getColumnIndex("Logotype")));
				
				// SET FRIEND FLAG FOR DATA SYNCHING
				person.setIsFriend(c.getString(c.getColumnIndex("isFriend")));

				EzLog.d(TAG, "FRIENDSYNC - IS SYNCED FRIEND = " + c.getString(c.getColumnIndex("isSynced")));

				people.add(person);

			} while (c.moveToNext());
		} 

		c.close();
		db.close();
		return people;
	}

	/**
	 * Shared builder for friends, speakers, exhibitors and people searches; the cursor must carry
	 * every column named below. It closes the cursor and the shared DBWriter, then returns null
	 * for zero rows.
	 */
	private ArrayList<Person> generatePeopleArrayList(Cursor c){

		ArrayList<Person> people = new ArrayList<Person>();

		if (c.moveToFirst()) {

			do {

				Person person = new Person(c.getString(c.getColumnIndex("UserID")), c.getString(c.getColumnIndex("FirstName")), c.getString(c.getColumnIndex("LastName")), c.getString(c.getColumnIndex("automatch")), spHolder.getInt("sortOrderUSerTypes"));
				person.setCompany(c.getString(c.getColumnIndex("CompanyName")));
				person.setTitle(c.getString(c.getColumnIndex("Title")));
				person.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));				
				person.setFacebook(c.getString(c.getColumnIndex("FbUserID")));
				// Roles is stored both as userType and as roles. sortPeopleByRoles later replaces
				// userType with "0" or "1", while roles keeps the original number.
				person.setUserType(c.getString(c.getColumnIndex("Roles")));
				person.setRoles(c.getString(c.getColumnIndex("Roles")));
				person.setCountry(c.getString(c.getColumnIndex("Country")));
				person.setCity(c.getString(c.getColumnIndex("City")));
				person.setState(c.getString(c.getColumnIndex("USstate")));
				person.setAddress(c.getString(c.getColumnIndex("Address")));
				person.setZipCode(c.getString(c.getColumnIndex("ZipCode")));
				person.setStandNo(c.getString(c.getColumnIndex("StandNo")));
				person.setFriendSync(c.getString(c.getColumnIndex("isSynced")));
				person.setGrade(c.getString(c.getColumnIndex("SponsorLevelID")));
				person.setLogotype(c.getString(c.getColumnIndex("Logotype")));
				c.getString(c.getColumnIndex("Logotype"));
				person.setLinkedinPage(c.getString(c.getColumnIndex("LinkedInPage")));
				person.setHomepage(c.getString(c.getColumnIndex("UserHomepage")));
				person.setDescription(c.getString(c.getColumnIndex("Description")));

				person.setPhone(c.getString(c.getColumnIndex("Phone")));
				person.setPhoneAreaCode(c.getString(c.getColumnIndex("PhoneAreaCode")));
				person.setEmail(c.getString(c.getColumnIndex("Email")));
				person.setTwitter(c.getString(c.getColumnIndex("UserTwitter")));
				// UserFacebook overrides the FbUserID value set above, since both write the same
				// field.
				person.setFacebook(c.getString(c.getColumnIndex("UserFacebook")));
				person.setLinkedinPage(c.getString(c.getColumnIndex("LinkedInPage")));

				person.setExhibitorLogotype(c.getString(c.getColumnIndex("ExhibitorLogotype")));
				
				// SET FRIEND FLAG FOR DATA SYNCHING
				person.setIsFriend(c.getString(c.getColumnIndex("isFriend")));

				EzLog.d(TAG, "FRIENDSYNC - IS SYNCED FRIEND = " + c.getString(c.getColumnIndex("isSynced")));

				people.add(person);

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		// An empty result is turned into null, which every caller passes on, so callers must check
		// for null.
		if (people == null || people.size() == 0) people = null;	
		return people;
	}

	/**
	 * Loads one day's agenda, filtered by the stored location, category and word preferences;
	 * interests is always passed empty. Unlike the people searches, these filter keys are not
	 * deleted afterwards. Returns null when no events match; the builder closes the database.
	 */
	public ArrayList<Agenda> getAgenda(String day){

		// GET THE ARRAY FROM THE DATABBASE

		// GET FILTERS FROM THE SHARED PREFS
		String locations = spHolder.getString("userSearchAgendaLocations");
		String categories = spHolder.getString("userSearchAgendaCategories");
		String words = spHolder.getString("userSearchAgendaWords");
		String interests = "";


		EzLog.d(TAG, "NEWSEARCH - WORDS = " + words);

		Cursor c = db.getAgendaBySearchAndDay(day, locations, categories, interests, words);

		return generateAgendaArrayList(c);
	}
	
	/**
	 * Returns the events with the given id, or null when there are none.
	 */
	public ArrayList<Agenda> getAgendaById(String id){

		// GET THE ARRAY FROM THE DATABBASE
		Cursor c = db.getAgendaByID(id);
		
		ArrayList<Agenda> agendas = generateAgendaArrayList(c);

		db.close();
		return agendas;
	}
	
	/**
	 * Loads every agenda row directly rather than through generateAgendaArrayList, using the same
	 * isAutomatch rule. Null, "" and "0" mean false; any other value, e.g. "1", means true.
	 * Returns null when the table is empty.
	 */
	public ArrayList<Agenda> getAllAgenda(){

		Agenda agenda;
		ArrayList<Agenda> agendas = new ArrayList<Agenda>();	

		Cursor c = db.getAllAgendas();

		if (c.moveToFirst()) {

			do {

				String automatchStr = c.getString(c.getColumnIndex("isAutomatch"));
				boolean automatch = false;
				if (automatchStr != null && !automatchStr.equals("") && !automatchStr.equals("0")) {
					automatch = true;
				}
				agenda = new Agenda(c.getString(c.getColumnIndex("EventID")), c.getString(c.getColumnIndex("ShortName")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("StartTime")), c.getString(c.getColumnIndex("EndTime")), c.getString(c.getColumnIndex("Location")), c.getString(c.getColumnIndex("Interests")), c.getString(c.getColumnIndex("Categories")), c.getString(c.getColumnIndex("Category")), c.getString(c.getColumnIndex("DayNumber")),automatch);

				agendas.add(agenda); 

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		if (agendas == null || agendas.size() == 0) agendas = null;	
		return agendas;

	}
	
/**
 * Filters all agenda rows by track. Each row's Tracks column is parsed as a JSON array of ids, and
 * the row is added when any id equals trackID ignoring case. Example: Tracks ["T1","t2"] with
 * trackID "T2" matches on the second element, and the break stops the scan so the event is added
 * once. A Tracks value that is null or not valid JSON becomes an empty array, so that event is
 * skipped. Returns null when no event matches.
 */
public ArrayList<Agenda> getAgendaByTrackId(String trackID){

		Agenda agenda;
		ArrayList<Agenda> agendas = new ArrayList<Agenda>();	

		Cursor c = db.getAllAgendas();
		JSONArray tracks = null;

		if (c.moveToFirst()) {

			do {
				
				try {
					tracks = new JSONArray(c.getString(c.getColumnIndex("Tracks")));
				} catch (Exception e) {
					e.printStackTrace();
					tracks = new JSONArray();
				}
				for (int x = 0;x<tracks.length();x++){
					String trackid = null;
					try {
						trackid = tracks.getString(x);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (trackid.equalsIgnoreCase(trackID)){
					String automatchStr = c.getString(c.getColumnIndex("isAutomatch"));
					boolean automatch = false;
					if (automatchStr != null && !automatchStr.equals("") && !automatchStr.equals("0")) {
						automatch = true;
					}
					agenda = new Agenda(c.getString(c.getColumnIndex("EventID")), c.getString(c.getColumnIndex("ShortName")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("StartTime")), c.getString(c.getColumnIndex("EndTime")), c.getString(c.getColumnIndex("Location")), c.getString(c.getColumnIndex("Interests")), c.getString(c.getColumnIndex("Categories")), c.getString(c.getColumnIndex("Category")), c.getString(c.getColumnIndex("DayNumber")),automatch);

					agendas.add(agenda);
						break;
				}
				} 

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		if (agendas == null || agendas.size() == 0) agendas = null;	
		return agendas;

	}
	
	/**
	 * Turns the list of ids into a comma-separated string by stripping the brackets from
	 * ArrayList.toString(). Example: ["12", "7"] gives "[12, 7]" and then "12, 7"; an empty list
	 * gives "". Returns null when no events match.
	 */
	public ArrayList<Agenda> getAgendaByArrayFromSpeaker(ArrayList<String> array){

		String	arrayString = array.toString();
		arrayString = arrayString.substring(1, arrayString.length() - 1);


		Cursor c = db.getAgendabyArrayFromSpeaker(arrayString);

		ArrayList<Agenda> agendas = generateAgendaArrayList(c);

		c.close();
		db.close();
		return agendas;
	}

	/**
	 * Loads the user's own agenda; returns null when it is empty.
	 */
	public ArrayList<Agenda> getAgendaMy(){

		// GET THE ARRAY FROM THE DATABBASE
		Cursor c = db.getAgendaMy();

		ArrayList<Agenda> agendas = generateAgendaArrayList(c);

		db.close();
		return agendas;
	}

	/**
	 * Shared agenda builder. It maps each row to an Agenda, deriving automatch from isAutomatch
	 * exactly as getAllAgenda does, then closes the cursor and the shared DBWriter. Returns null
	 * instead of an empty list when the cursor has no rows.
	 */
	private ArrayList<Agenda> generateAgendaArrayList(Cursor c){

		Agenda agenda;
		ArrayList<Agenda> agendas = new ArrayList<Agenda>();		

		EzLog.d(TAG, "AGENDAcursor contains = " + c.getCount());

		if (c.moveToFirst()) {

			do {

				String automatchStr = c.getString(c.getColumnIndex("isAutomatch"));
				boolean automatch = false;
				if (automatchStr != null && !automatchStr.equals("") && !automatchStr.equals("0")) {
					automatch = true;
				}

				agenda = new Agenda(c.getString(c.getColumnIndex("EventID")), c.getString(c.getColumnIndex("ShortName")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("StartTime")), c.getString(c.getColumnIndex("EndTime")), c.getString(c.getColumnIndex("Location")), c.getString(c.getColumnIndex("Interests")), c.getString(c.getColumnIndex("Categories")), c.getString(c.getColumnIndex("Category")), c.getString(c.getColumnIndex("DayNumber")),automatch);
				c.getString(c.getColumnIndex("Tracks"));
				agendas.add(agenda);

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		if (agendas == null || agendas.size() == 0) agendas = null;	
		return agendas;
	}

	/**
	 * Loads the notes returned by getAllUserNotes("2") in reverse cursor order, starting at the
	 * last row and stepping back. For each note it looks up the person with the note's parent id
	 * and stores that person's first and last name. A null person cursor gives "No Name!", while
	 * an empty one leaves the name unset. Returns an empty list, not null, when there are no
	 * notes.
	 */
	public CopyOnWriteArrayList<Note> getNotes(){

		Note note;
		CopyOnWriteArrayList<Note> notes = new CopyOnWriteArrayList<Note>();	
		Cursor c = db.getAllUserNotes("2");

		if (c.moveToLast()) {

			do {
				note = new Note(c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("noteIdParent")), c.getString(c.getColumnIndex("noteText")), c.getString(c.getColumnIndex("noteType")));

				String id = note.getNoteParentID();
				Cursor cc = db.getPersonByID(id);

				if (cc != null) {

					if (cc.moveToFirst()) {

						// If several person rows match, the name from the last one is kept.
						do {
							note.setFullName(cc.getString(cc.getColumnIndex("FirstName")) + " " + cc.getString(cc.getColumnIndex("LastName")));

						} while (cc.moveToNext());
					}
					cc.close();
				} else {

					note.setFullName("No Name!");
				}

				notes.add(note); 

			} while (c.moveToPrevious());
		} else{
			EzLog.d(TAG, "NO NOTES ADDED TO ARRAY!!");
		}
		c.close();
		db.close();

		return notes;
	}


	/**
	 * Maps every message row to a Message, using the picture stored on the row. Returns an empty
	 * list when there are no messages.
	 */
	public CopyOnWriteArrayList<Message> getMessages(){

		Message message;
		CopyOnWriteArrayList<Message> messages = new CopyOnWriteArrayList<Message>();	
		Cursor c = db.getMessages();

		if (c.moveToFirst()) {

			do {

				message = new Message(c.getString(c.getColumnIndex("MessageId")), c.getString(c.getColumnIndex("FromUserID")), c.getString(c.getColumnIndex("ToUserID")), c.getString(c.getColumnIndex("Content")), c.getString(c.getColumnIndex("DateCreated")), c.getString(c.getColumnIndex("FirstName")), c.getString(c.getColumnIndex("LastName")), c.getString(c.getColumnIndex("CompanyName")), c.getString(c.getColumnIndex("UserPicture")));

				messages.add(message);

			} while (c.moveToNext());
		} else{
			EzLog.d(TAG, "NO MESSAGES ADDED TO ARRAY!!");
		}
		c.close();
		db.close();

		return messages;		
	}


	/**
	 * Loads the messages for the given sender value, using its own DBWriter and ProfileManager.
	 * Rows whose FromUserID equals the profile id get the user's Facebook image when signed in,
	 * otherwise an empty string. All other rows use their UserPicture column.
	 */
	public CopyOnWriteArrayList<Message> getMessagesFrom(String from){

		CopyOnWriteArrayList<Message> messages = new CopyOnWriteArrayList<Message>();

		ProfileManager profileMgr = new ProfileManager(context);
		String image = "";
		String myPicture = "";
		if (profileMgr.isSignedIn()) {

			myPicture = profileMgr.getImageFacebookIfExist();
		}

		DBWriter db = new DBWriter(context);
		Cursor c = db.getMessagesFrom(from);

		if (c.moveToFirst()) {

			EzLog.d(TAG, "MESSAGES Cursor contains " + c.getCount());

			do {

				// CHECK MSG FROMUSERID AND IF USER IS LOGGED IN SHOW HIS PICTURE ON THAT COMMENT
				if (c.getString(c.getColumnIndex("FromUserID")).equals(profileMgr.getID())) {

					EzLog.d(TAG, "MSG! message belongs to ME!");
					image = myPicture;
				
					// OR DOWNLOAD THE OTHERS PERSONS PICTURE
				} else {

					image = c.getString(c.getColumnIndex("UserPicture"));
				}

				Message message = new Message(c.getString(c.getColumnIndex("MessageId")), c.getString(c.getColumnIndex("FromUserID")), c.getString(c.getColumnIndex("ToUserID")), c.getString(c.getColumnIndex("Content")), c.getString(c.getColumnIndex("DateCreated")), c.getString(c.getColumnIndex("FirstName")), c.getString(c.getColumnIndex("LastName")), c.getString(c.getColumnIndex("CompanyName")), image);

				messages.add(message); 
				
				
				
				
			} while (c.moveToNext());	
			
			
		} else{
			EzLog.d(TAG, "NO MESSAGES ADDED TO ARRAY!!");
		}
		
		c.close();
		db.close();
		return messages;		
	}

	/**
	 * Builds the category checkboxes, dropping names that repeat ignoring case and keeping the
	 * first. Example: rows "Food" and "food" give a single "Food" entry carrying the first row's
	 * id. The lowercase names seen so far sit in a second list, which is searched linearly for
	 * each row.
	 */
	public ArrayList<Item_Checkbox> getCategories(){

		ArrayList<Item_Checkbox> categoriesArray = new ArrayList<Item_Checkbox>();
		ArrayList<String> fulHaxxArray = new ArrayList<String>();
		DBWriter db = new DBWriter(context);
		Cursor c = db.getCategories();

		if (c.moveToFirst()) {

			do {

				Item_Checkbox category = new Item_Checkbox(c.getString(c.getColumnIndex("EventInfoCategoryID")), c.getString(c.getColumnIndex("CategoryName")));
				String fulHAxxCheck = c.getString(c.getColumnIndex("CategoryName"));
				fulHAxxCheck = fulHAxxCheck.toLowerCase();
				if (!fulHaxxArray.contains(fulHAxxCheck)) {
					categoriesArray.add(category);
					fulHaxxArray.add(fulHAxxCheck);
					EzLog.d("Search", "Added Category with name = " + category.getLabel());
				}
			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		return categoriesArray;
	}

	/**
	 * Interest checkboxes take their id from ProfileSettingValueID and their label from
	 * ValueLabel. There is no de-duplication, and the list is empty when there are no rows.
	 */
	public ArrayList<Item_Checkbox> getInterests(){

		ArrayList<Item_Checkbox> interestsArray = new ArrayList<Item_Checkbox>();
		DBWriter db = new DBWriter(context);
		Cursor c = db.getInterests();

		if (c.moveToFirst()) {

			do {

				Item_Checkbox interest = new Item_Checkbox(c.getString(c.getColumnIndex("ProfileSettingValueID")), c.getString(c.getColumnIndex("ValueLabel")));
				interestsArray.add(interest);
				EzLog.d("Search", "Added interest with name = " + interest.getLabel());

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		return interestsArray;
	}

	/**
	 * Returns location names in cursor order with duplicates kept; the list is empty when there
	 * are none.
	 */
	public ArrayList<String> getLocations(){

		ArrayList<String> locationsArray = new ArrayList<String>();
		DBWriter db = new DBWriter(context);
		Cursor c = db.getLocations();

		if (c.moveToFirst()) {

			do {

				locationsArray.add(c.getString(c.getColumnIndex("LocationName")));
				EzLog.d("Search", "Added location with name = " + c.getString(c.getColumnIndex("LocationName")));

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		return locationsArray;
	}

	/**
	 * Maps building rows to id/name items; returns an empty list when there are none.
	 */
	public ArrayList<Item_Building> getBuildings(){

		DBWriter db = new DBWriter(context);
		Cursor c = db.getBuildings();

		ArrayList<Item_Building> buildingsArray = new ArrayList<Item_Building>();

		if (c.moveToFirst()) {

			do {

				Item_Building building = new Item_Building(c.getString(c.getColumnIndex("BuildingID")), c.getString(c.getColumnIndex("BuildingName")));

				buildingsArray.add(building); 

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		return buildingsArray;
	}

	/**
	 * Returns the floor plans whose building matches buidingID, each carrying its id, custom name
	 * and building id.
	 */
	public ArrayList<Item_Floorplan> getFloorplansList(String buidingID){

		DBWriter db = new DBWriter(context);
		Cursor c = db.getFloorplanListForBuilding(buidingID);

		ArrayList<Item_Floorplan> floorplansArray = new ArrayList<Item_Floorplan>();

		if (c.moveToFirst()) {

			do {

				Item_Floorplan floorplan= new Item_Floorplan(c.getString(c.getColumnIndex("FloorID")), c.getString(c.getColumnIndex("CustomFloorPlanName")), c.getString(c.getColumnIndex("BuildingID")));

				floorplansArray.add(floorplan); 

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		return floorplansArray;
	}

	/**
	 * Builds a mixed list for one product category. Its child categories come first, flagged true
	 * so they count as categories, followed by the products in that category, flagged false. Cart
	 * amounts are then filled in from CartManager for the products only.
	 */
	public ArrayList<ProductCategoryItem> getAllProductsAndCategoriesForCategory(String categoryID){

		ArrayList<ProductCategoryItem> productArray = new ArrayList<ProductCategoryItem>();	

		DBWriter db = new DBWriter(context);
		Cursor c = db.getProductCategoriesByParent(categoryID);

		if (c.moveToFirst()) {

			do {

				ProductCategoryItem product = new ProductCategoryItem(c.getString(c.getColumnIndex("ProductCategoryID")), c.getString(c.getColumnIndex("ProductCategoryName")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("ProductCategoryParentID")), c.getString(c.getColumnIndex("SortOrder")), true);

				EzLog.d(TAG, "ProductCategory parentID was = " + c.getString(c.getColumnIndex("ProductCategoryParentID")));
				productArray.add(product); 
				EzLog.d(TAG, "Added product to Array!");

			} while (c.moveToNext());
		}

		c.close();
		db.close();

		c = db.getProductsByCategory(categoryID);

		if (c.moveToFirst()) {

			do {

				ProductCategoryItem product = new ProductCategoryItem(c.getString(c.getColumnIndex("ProductID")), c.getString(c.getColumnIndex("ProductName")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("UnitPrice")), c.getString(c.getColumnIndex("Currency")), c.getString(c.getColumnIndex("ProductCategories")), c.getString(c.getColumnIndex("Stock")), c.getString(c.getColumnIndex("Thumbnail")), c.getString(c.getColumnIndex("SortOrder")), c.getString(c.getColumnIndex("OtherSystemSKU")), false);

				productArray.add(product); 
				EzLog.d(TAG, "Added product to Array!");

			} while (c.moveToNext());
		}

		c.close();
		db.close();

		// GET AMOUNT FOR EVERY PRODUCT FROM THE CART STRING
		CartManager cartMgr = new CartManager(context);
		// Categories are skipped because only products carry a cart amount.
		for (ProductCategoryItem product : productArray) {
			if (!product.isCategory()) product.setAmount(cartMgr.getAmountForProduct(product.getID()));
		}

		return productArray;
	}


	/**
	 * Loads every product and fills in its current cart amount from CartManager.
	 */
	public ArrayList<ProductCategoryItem> getAllProducts(){

		ArrayList<ProductCategoryItem> productArray = new ArrayList<ProductCategoryItem>();	

		DBWriter db = new DBWriter(context);
		Cursor c = db.getProductsAll();

		if (c.moveToFirst()) {

			do {

				ProductCategoryItem product = new ProductCategoryItem(c.getString(c.getColumnIndex("ProductID")), c.getString(c.getColumnIndex("ProductName")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("UnitPrice")), c.getString(c.getColumnIndex("Currency")), c.getString(c.getColumnIndex("ProductCategories")), c.getString(c.getColumnIndex("Stock")), c.getString(c.getColumnIndex("Thumbnail")), c.getString(c.getColumnIndex("SortOrder")), c.getString(c.getColumnIndex("OtherSystemSKU")), false);

				productArray.add(product); 
				EzLog.d(TAG, "Added product to Array!");

			} while (c.moveToNext());
		}

		c.close();
		db.close();

		// GET AMOUNT FOR EVERY PRODUCT FROM THE CART STRING
		CartManager cartMgr = new CartManager(context);
		for (ProductCategoryItem product : productArray) {
			if (!product.isCategory()) product.setAmount(cartMgr.getAmountForProduct(product.getID()));
		}

		return productArray;
	}

	/**
	 * Builds the checkout list from the active cart rows. Each row's ProductID is looked up to
	 * build the product, and the product is kept only when its cart amount is not "0". A cart row
	 * with no matching product row is logged and skipped. This method opens its DBWriter
	 * explicitly before querying.
	 */
	public ArrayList<ProductCategoryItem> getProductsForCheckout(){

		ArrayList<ProductCategoryItem> productArray = new ArrayList<ProductCategoryItem>();	

		DBWriter db = new DBWriter(context);
		db.open();
		Cursor c = db.getShoppingCartRowsAllActive();

		if (c.moveToFirst()) {

			// LOAD CART MANAGER TO FIND PRODUCTS AMOUNT
			CartManager cartMgr = new CartManager(context);

			// LOOP THROUGH ALL PRODUCT ROWS IN THE SHOPPINGCART
			do {

				// GET A PRODUCT CURSOR FOR THE PRODUCT ID IN THE CURRENT ROW
				Cursor productCursor = db.getSingleCursorForProduct(c.getString(c.getColumnIndex("ProductID")));

				// BUILD A PRODUCT OBJECT
				if (productCursor.moveToFirst()) {

					ProductCategoryItem product = new ProductCategoryItem(productCursor.getString(productCursor.getColumnIndex("ProductID")), productCursor.getString(productCursor.getColumnIndex("ProductName")), productCursor.getString(productCursor.getColumnIndex("Description")), productCursor.getString(productCursor.getColumnIndex("UnitPrice")), productCursor.getString(productCursor.getColumnIndex("Currency")), productCursor.getString(productCursor.getColumnIndex("ProductCategories")), productCursor.getString(productCursor.getColumnIndex("Stock")), productCursor.getString(productCursor.getColumnIndex("Thumbnail")), productCursor.getString(productCursor.getColumnIndex("SortOrder")), productCursor.getString(productCursor.getColumnIndex("OtherSystemSKU")), false);

					// ADD AMOUNT FROM CURRENT SHOPPINGCART
					String amount = cartMgr.getAmountForProduct(product.getID());

					// ONLY ADD PRODUCT IF THERES AN AMOUNT LARGER THAN 0
					if (!amount.equals("0")) {

						product.setAmount(amount);
						productArray.add(product); 
					}
					EzLog.d(TAG, "CART added a product with ID " + productCursor.getString(productCursor.getColumnIndex("ProductID")));
				} else {

					EzLog.d(TAG, "CART Product from cartrow cursor was empty!");
				}
				productCursor.close();

			} while (c.moveToNext());

			// NO CART ROWS IN THE DB
		} else{
			EzLog.d(TAG, "CART Cartrows where empty!");	
		}

		c.close();
		db.close();
		EzLog.d(TAG, "CART returning an array containing " + productArray.size() + " amount of itemz!!!!");

		return productArray;
	}

	/**
	 * Produces one history item per inactive cart. It sums Units × UnitPrice over the cart's rows
	 * as floats and counts the rows. Example: rows (2, "10.5") and (1, "4") give sum "25.0" and
	 * itemCount "2".
	 */
	public ArrayList<Item_Shopping_History> getShoppingHistory(){

		ArrayList<Item_Shopping_History> historyArray = new ArrayList<Item_Shopping_History>();	

		DBWriter db = new DBWriter(context);
		Cursor c = db.getShoppingCarts_INACTIVE();

		if (c.moveToFirst()) {

			// LOOP THROUGH ALL INACTIVE SHOPPINGCARTS
			do {

				// GATHER DATA ONCE PER HISTORY ITEM IN ARRAY
				String cartID = c.getString(c.getColumnIndex("ShoppingCartID"));
				String date = c.getString(c.getColumnIndex("DateChanged"));
				String status = c.getString(c.getColumnIndex("ShoppingCartStatusID"));

				// NOW CALCULATE SUM FOR THIS CART
				float sumFloat = 0f;

				// GET THE CART ROWS FROM THE INACTIVE CART THAT CORRESPONDS TO THIS CARTS ID
				// ADD UP ALL THE UNIT PRICES FOR EVERY ITEM 
				Cursor cartRowsCursor = db.getShoppingCartRowsAllForInactiveCart(cartID);

				if (cartRowsCursor.moveToFirst()) {

					do {

						String amount = cartRowsCursor.getString(cartRowsCursor.getColumnIndex("Units"));
						String unitPrice = cartRowsCursor.getString(cartRowsCursor.getColumnIndex("UnitPrice"));
						try {

							// A NumberFormatException from either value skips only this row's
							// contribution to the sum; the row still counts toward itemCount,
							// which is the cursor's row count.
							float amountFloat = Float.valueOf(amount);
							float priceFloat = Float.valueOf(unitPrice);

							float subSum = amountFloat * priceFloat;
							sumFloat = sumFloat + subSum;

						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					} while (cartRowsCursor.moveToNext());
				} else{

					EzLog.e(TAG, "WARNING - Could not get the cartRow info for HISTORY!!!!");	
				}

				// GET CURRENT CART SUM AND TOTAL ITEMS
				String sum = String.valueOf(sumFloat);
				// The row count is read before the cursor is closed on the next line.
				String itemCount = String.valueOf(cartRowsCursor.getCount());		
				cartRowsCursor.close();

				// NOW BUILD THE HISTOEM ITEM
				Item_Shopping_History historyItem = new Item_Shopping_History(cartID, sum, itemCount, status, date);
				historyArray.add(historyItem); 
				EzLog.d(TAG, "Added History to Array!");

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		return historyArray;
	}	
	
	/**
	 * Loads all member agenda entries; returns null when there are none.
	 */
	public ArrayList<MembersAgenda> getMembersAgenda(){

		// GET THE ARRAY FROM THE DATABBASE
		Cursor c = db.getAllMembersAgendas();

		ArrayList<MembersAgenda> agendas = generateMembersAgendaArrayList(c);

		db.close();
		return agendas;
	}
	
	/**
	 * Loads the member agenda entries with the given id; returns null when none match.
	 */
	public ArrayList<MembersAgenda> getMembersAgendaById(String id){

		// GET THE ARRAY FROM THE DATABBASE
		Cursor c = db.getMembersAgendaByID(id);
		
		ArrayList<MembersAgenda> agendas = generateMembersAgendaArrayList(c);

		db.close();
		return agendas;
	}

	/**
	 * Maps member agenda rows to MembersAgenda objects. The first two arguments and the one before
	 * automatch are empty strings, and automatch is always false. Closes the cursor and the shared
	 * DBWriter and returns null for zero rows.
	 */
	private ArrayList<MembersAgenda> generateMembersAgendaArrayList(Cursor c){

		MembersAgenda agenda;
		ArrayList<MembersAgenda> agendas = new ArrayList<MembersAgenda>();		

		EzLog.d(TAG, "MEMBERSAGENDAcursor contains = " + c.getCount());

		if (c.moveToFirst()) {

			do {

				boolean automatch = false;
				agenda = new MembersAgenda("", "", c.getString(c.getColumnIndex("Address")), c.getString(c.getColumnIndex("AddressLine2")), c.getString(c.getColumnIndex("City")), c.getString(c.getColumnIndex("ContactEmail")), c.getString(c.getColumnIndex("ContactName")), c.getString(c.getColumnIndex("ContactPhone")), c.getString(c.getColumnIndex("Country")), c.getString(c.getColumnIndex("Description")), c.getString(c.getColumnIndex("EndDateTime")), c.getString(c.getColumnIndex("Id")), c.getString(c.getColumnIndex("Location")), c.getString(c.getColumnIndex("LocationName")), c.getString(c.getColumnIndex("Name")), c.getString(c.getColumnIndex("PostalCode")), c.getString(c.getColumnIndex("ProjectID")), c.getString(c.getColumnIndex("Registered")), c.getString(c.getColumnIndex("StartDateTime")),"", automatch);

				agendas.add(agenda);

			} while (c.moveToNext());
		} 

		c.close();
		db.close();

		if (agendas == null || agendas.size() == 0) agendas = null;	
		return agendas;
	}
}
