/*
 * Keeps the signed-in user's profile in the key-value store behind EzSPHolder, keeps related lists
 * (friends, agenda, event notes) in the local database through DBWriter, and moves profiles to and
 * from the server through RESTManager. The sign-in paths fetch a profile from the server, copy its
 * fields into the store with one of the updateUser/updateMember methods, save the credentials, and
 * then call signIn or memberSignIn, which set the signed-in flags and subscribe to a push channel
 * named from the stored user id. Going the other way, jsonifyProfileNew reads the store and
 * database back into a JSON object that the create and update calls send. The user id must be
 * stored before signIn runs, and signOut unsubscribes before it blanks the id, because both derive
 * the channel name from getID().
 */
package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.parse.PushService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.fragments.FragmentGenerator;
import se.zaltero.android.nativemint.leadingage.Activity_Push;

/**
 * Holds no profile values in its own fields: every getter and setter reads or writes a key in
 * spHolder, so a second instance built on the same context reads the same keys, which
 * jsonifyProfile relies on when it reads interests.
 */
public class ProfileManager {

	/**
	 * Type codes for jsonifyProfile and jsonifyProfileNew: CREATE_MINT and UPDATE add the Password
	 * field to the JSON, and all three CREATE_ codes set the stored user type to "1" before it is
	 * written out.
	 */
	public static final int CREATE_FACEBOOOK = 0;
	public static final int UPDATE = 1;
	public static final int CREATE_LINKEDIN = 2;
	public static final int CREATE_MINT = 3;

	/**
	 * Store keys for the two sign-in flags; memberSignIn sets both, signIn sets only SIGNED_IN,
	 * and signOut clears both.
	 */
	private final String SIGNED_IN = "signedIn";
	private final String MEMBERSIGNED_IN = "membersignedIn";
	Context context;
	DBWriter db;
	RESTManager restManager;
	EzSPHolder spHolder;

	/**
	 * Each instance creates its own RESTManager, EzSPHolder and DBWriter from the given context.
	 */
	public ProfileManager(Context context) {
		this.context = context;
		restManager = new RESTManager(context);
		spHolder = new EzSPHolder(context);
		db = new DBWriter(context);
		EzLog.d(TAG, "PROFILEMANAGER CONSTRUCTED!");
	}

	private final String TAG = "ProfileManager";

	
	/**
	 * Subscribes to the channel "u" plus the stored id, e.g. id "42" gives "u42", so setID or a
	 * profile update must run first; with no id stored the channel is just "u". Pushes default to
	 * opening Activity_Push.
	 */
	public void signIn() {
		spHolder.putBoolean(SIGNED_IN, true);
		PushService.subscribe(context, "u" + getID(), Activity_Push.class);
		PushService.setDefaultPushCallback(context, Activity_Push.class);
		EzLog.p(TAG, "SIGNED IN !!!!!!!!!!!!!!!!!!");
	}
	/**
	 * Sets both flags, so isSignedIn also reports true for a member, and copies the member state,
	 * user name and password into the second store named "lobby" + PROJID_FINAL + ".db" under its
	 * own keys.
	 */
	public void memberSignIn(String username, String password) {
		spHolder.putBoolean(MEMBERSIGNED_IN, true);
		spHolder.putBoolean(SIGNED_IN, true);
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberSignedIn", "1");
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserNameSignInStr", username);
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserPassSignInStr", password);
		PushService.subscribe(context, "u" + getID(), Activity_Push.class);
		PushService.setDefaultPushCallback(context, Activity_Push.class);
		EzLog.p(TAG, "MEMBER SIGNED IN !!!!!!!!!!!!!!!!!!");
	}

	/**
	 * Empties last_success_update.txt by overwriting it with an empty string, then clears both
	 * flags and the member entries in the "lobby" store.
	 */
	public void signOut() {
		
		saveLastSuccessUpdate("", context, "last_success_update.txt");
		spHolder.putBoolean(SIGNED_IN, false);
		spHolder.putBoolean(MEMBERSIGNED_IN, false);
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberSignedIn", "0");
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserNameSignInStr", "");
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserPassSignInStr", "");
		// Must stay before UserID is blanked below, since the channel name comes from getID(); run
		// afterwards it would unsubscribe from "u" instead of "u" plus the id.
		PushService.unsubscribe(context, "u" + getID());
		
		// Profile keys are blanked to empty strings rather than removed, so later getters return
		// "". Keys not in this list, such as PhoneAreaCode, LinkedInPage, UserHomepage, noteText
		// and NetworkActivated, keep their values.
		spHolder.putString("UserID", "");
		spHolder.putString("UserType", "");
		spHolder.putString("FirstName", "");
		spHolder.putString("LastName", "");
		spHolder.putString("Title", "");
		spHolder.putString("CompanyName", "");
		spHolder.putString("Description", "");
		spHolder.putString("UserPicture", "");
		spHolder.putString("Country", "");
		spHolder.putString("Phone", "");
		spHolder.putString("Email", "");
		spHolder.putString("UserTwitter", "");
		spHolder.putString("UserFacebook", "");
		spHolder.putString("FbUserID", "");
		spHolder.putString("LinkedInID", "");
		spHolder.putString("UserProfileSettings", "");
		spHolder.putString("UserEvents", "");
		spHolder.putString("UserRelations", "");
		spHolder.putString("Address", "");
		spHolder.putString("AddressLine2", "");
		spHolder.putString("InstagramPage", "");
		spHolder.putString("Category", "");
		spHolder.putString("ShowCheckIn", "");
		spHolder.putString("USstate", "");
		spHolder.putString("ZipCode", "");
		spHolder.putString("City", "");
		this.setUserName("");
		this.setPassword("");
		
		// Drops the ScanExternalArrays entry and the static QR code held in SPConstants.
		spHolder.delete("ScanExternalArrays");
		SPConstants.USERQRCODE = null;
		// Empties the automatch, message, friend and agenda tables, then rebuilds the stored
		// fragment list from FragmentGenerator.
		db.wipeAutomatch();
		db.deleteMessages();
		db.removeFriendsAll();

		db.removeMyAgendaAll();
		db.updateFragments(new FragmentGenerator(context).getFragments());
		spHolder.putBoolean("automatch", false);
		
		// Only for this one project id (compared without case against PROJID, not PROJID_FINAL)
		// are all database tables cleared as well.
		if(RESTManager.PROJID.equalsIgnoreCase("1451")){
			db.clearAllDatabaseTables();
		}
		// The path is taken relative to external storage from the profilePic key, which both
		// sign-in methods set to "/mint_temp.jpg"; the File is built before deleteInfoDao runs,
		// and a false result from delete, e.g. for a missing file, is only logged.
		File file = new File(Environment.getExternalStorageDirectory(), spHolder.getString("profilePic"));
		restManager.deleteInfoDao();
		boolean deleted = file.delete();
		EzLog.p(TAG, "SIGNED OUT !!!! Deleted file = " + deleted);
	}

	/**
	 * Returns the SIGNED_IN flag, which stays true from signIn or memberSignIn until signOut.
	 */
	public boolean isSignedIn() {
		EzLog.d(TAG, "PROFILEMANAGER ENTERED ISSIGNEDIN");
		boolean signedIn = spHolder.getBoolean(SIGNED_IN);
		EzLog.p(TAG, "PROFILEMANAGER SIGNED IN = " + signedIn);
		return signedIn;
	}
	/**
	 * Returns MEMBERSIGNED_IN, which only memberSignIn sets to true.
	 */
	public boolean isMemberSignedIn() {
		EzLog.d(TAG, "PROFILEMANAGER ENTERED ISSIGNEDIN");
		boolean signedIn = spHolder.getBoolean(MEMBERSIGNED_IN);
		EzLog.p(TAG, "PROFILEMANAGER SIGNED IN = " + signedIn);
		return signedIn;
	}

	/**
	 * User id as a string; it names the push channel and selects the database row in setImage, and
	 * is "" after signOut.
	 */
	public String getID() {
		return spHolder.getString("UserID");
	}

	public void setID(String id) {
		spHolder.putString("UserID", id);
	}
	
	public String getUserType() {
		return spHolder.getString("UserType");
	}
	
	/**
	 * Despite the parameter name, stores the user type; the jsonify methods overwrite it with "1"
	 * for the CREATE_ codes.
	 */
	public void setUserType(String id) {
		spHolder.putString("UserType", id);
	}

	public String getNameFirst() {
		return spHolder.getString("FirstName");
	}

	public void setNameFirst(String name) {
		spHolder.putString("FirstName", name);
	}

	public String getNameLast() {
		return spHolder.getString("LastName");
	}

	public void setNameLast(String name) {
		spHolder.putString("LastName", name);
	}
	
	/**
	 * Set by both sign-in methods; updateUserInREST(int) uses it for the Basic header and the
	 * jsonify methods put it in the body.
	 */
	public String getPassword() {
		return spHolder.getString("Password");
	}
	
	public void setPassword(String password) {
		spHolder.putString("Password", password);
	}
	
	public String getTitle() {
		return spHolder.getString("Title");
	}

	public void setTitle(String title) {
		spHolder.putString("Title", title);
	}

	public String getCompany() {
		return spHolder.getString("CompanyName");
	}

	public void setCompany(String company) {
		spHolder.putString("CompanyName", company);
	}

	public String getDescription() {
		return spHolder.getString("Description");
	}

	public void setDescription(String description) {
		spHolder.putString("Description", description);
	}
	public String getCity() {
		return spHolder.getString("City");
	}

	public void setCity(String city) {
		spHolder.putString("City", city);
	}

	public String getImage() {
		return spHolder.getString("UserPicture");
	}

	/**
	 * Writes the picture to both the store and the database row of the current user, so the store
	 * and the row stay in step.
	 */
	public void setImage(String image) {
		spHolder.putString("UserPicture", image);
		ContentValues cv = new ContentValues();
		cv.put("UserPicture", image);
		db.updatePerson(getID(), cv);
	}
	
	/**
	 * Returns the stored picture when it is non-empty; otherwise, if a Facebook user id is stored,
	 * builds a square picture URL for that id, e.g. id "123" gives a URL ending in
	 * "/123/picture?type=square"; with neither value stored it returns "".
	 */
	public String getImageFacebookIfExist() {
		String imageStr = spHolder.getString("UserPicture");
		
		if (imageStr.equals("")) {
			String fbUID = getFacebookUID();
			if(!fbUID.equals("")){
				imageStr = "http://graph.facebook.com/" + fbUID + "/picture?type=square";
			}
		}		
		return imageStr;
	}

	public String getCountry() {
		return spHolder.getString("Country");
	}

	public void setCountry(String country) {
		spHolder.putString("Country", country);
	}

	public String getPhone() {
		return spHolder.getString("Phone");
	}

	public void setPhone(String phone) {
		spHolder.putString("Phone", phone);
	}
	
	public String getAreaCode() {
		return spHolder.getString("PhoneAreaCode");
	}

	public void setAreaCode(String areaCode) {
		spHolder.putString("PhoneAreaCode", areaCode);
	}

	public String getEmail() {
		return spHolder.getString("Email");
	}

	public void setEmail(String email) {
		spHolder.putString("Email", email);
	}
	public String getTwitter() {
		return spHolder.getString("UserTwitter");
	}

	public void setTwitter(String twitter) {
		spHolder.putString("UserTwitter", twitter);
	}
	public String getFacebook() {
		return spHolder.getString("UserFacebook");
	}

	public void setFacebook(String facebook) {
		spHolder.putString("UserFacebook", facebook);
	}
	
	public String getFacebookUID() {
		return spHolder.getString("FbUserID");
	}

	public void setFacebookUID(String facebookFBuid) {
		spHolder.putString("FbUserID", facebookFBuid);
	}

	public String getLinkedIn() {
		return spHolder.getString("LinkedInID");
	}
	public void setLinkedIn(String linkedIn) {
		spHolder.putString("LinkedInID", linkedIn);
	}
	
	public String getLinkedInPage() {
		return spHolder.getString("LinkedInPage");
	}
	public void setLinkedInPage(String linkedInPage) {
		spHolder.putString("LinkedInPage", linkedInPage);
	}
	
	public String getWebsite() {
		return spHolder.getString("UserHomepage");
	}

	public void setWebsite(String website) {
		spHolder.putString("UserHomepage", website);
	}

	/**
	 * getNotes and setNotes use different keys: getNotes reads noteText while setNotes writes
	 * noteIdParent. The profile update methods set both keys to whichever note they processed
	 * last.
	 */
	public String getNotes() {
		return spHolder.getString("noteText");
	}

	public void setNotes(String id) {
		spHolder.putString("noteIdParent", id);
	}
	

	/**
	 * Strips at most one leading "[" and one trailing "]" from the stored list: "[3,7]" becomes
	 * "3,7", "3,7" is returned unchanged and "[]" becomes "".
	 */
	public String getInterests() {
		String interests = spHolder.getString("UserProfileSettings");
			if(interests.startsWith("[")){
				interests=interests.substring(1);
			}
			if(interests.endsWith("]")){
				interests=interests.substring(0, interests.length()-1);
			}
		return interests;
	}

	public void setInterests(String interests) {
		spHolder.putString("UserProfileSettings", interests);
	}
	
	public String getUserName() {
		return spHolder.getString("UserName");
	}

	public void setUserName(String userName) {
		spHolder.putString("UserName", userName);
	}
	
	/**
	 * Stored as a boolean; the profile update methods set it from the server's NetworkActivated
	 * field.
	 */
	public void setNetworkActivated(boolean networkActivated) {
		spHolder.putBoolean("NetworkActivated", networkActivated);
	}
	
	public boolean getNetworkActivated() {
		return spHolder.getBoolean("NetworkActivated");
	}
	
	public String getAdress() {
		return spHolder.getString("Address");
	}
	
	public void setAdress(String adress) {
		spHolder.putString("Address", adress);
	}
	
	public String getAdress2() {
		return spHolder.getString("AddressLine2");
	}
	
	public void setAdress2(String adress) {
		spHolder.putString("AddressLine2", adress);
	}

	public String getUSState() {
		return spHolder.getString("USstate");
	}
	
	public void setUSState(String state) {
		spHolder.putString("USstate", state);
	}
	
	public String getZipCode() {
		return spHolder.getString("ZipCode");
	}
	
	public void setZipCode(String zipcode) {
		spHolder.putString("ZipCode", zipcode);
	}
	

	/**
	 * Each getString throws JSONException when a key is missing, which jumps to the outer catch:
	 * fields copied before the missing key stay updated and nothing after it runs. The server's
	 * Roles field becomes UserType, and PhoneAreaCode is not copied here.
	 */
	public void updateUserLocally(JSONObject profile) {
		try {
			spHolder.putString("UserID", profile.getString("UserID"));
			spHolder.putString("UserType", profile.getString("Roles"));
			spHolder.putString("FirstName", profile.getString("FirstName"));
			spHolder.putString("LastName", profile.getString("LastName"));
			spHolder.putString("Title", profile.getString("Title"));
			spHolder.putString("CompanyName", profile.getString("CompanyName"));
			spHolder.putString("Description", profile.getString("Description"));
			spHolder.putString("UserPicture", profile.getString("UserPicture"));
			spHolder.putString("Country", profile.getString("Country"));
			spHolder.putString("Phone", profile.getString("Phone"));
			spHolder.putString("Email", profile.getString("Email"));
			spHolder.putString("UserTwitter", profile.getString("UserTwitter"));
			spHolder.putString("UserFacebook", profile.getString("UserFacebook"));
			spHolder.putString("FbUserID", profile.getString("FbUserID"));
			spHolder.putString("LinkedInID", profile.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", profile.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings", profile.getString("UserProfileSettings"));
			spHolder.putString("Address", profile.getString("Address"));
			spHolder.putString("AddressLine2", profile.getString("AddressLine2"));
			spHolder.putString("City", profile.getString("City"));
			spHolder.putString("USstate", profile.getString("USstate"));
			spHolder.putString("ZipCode", profile.getString("ZipCode"));
			spHolder.putString("UserHomepage", profile.getString("UserHomepage"));
			// org.json getBoolean accepts a boolean or the strings "true"/"false"; any other value
			// throws and ends the update here.
			if (profile.getBoolean("NetworkActivated"))
				this.setNetworkActivated(true);
			else
				this.setNetworkActivated(false);

			// UserRelations is parsed from its string form; only a non-empty array replaces the
			// user's friend rows, so an empty array leaves the existing friends in place. Errors
			// in this block are logged and the rest of the update still runs.
			try {
				JSONArray friendsArray = new JSONArray(
						profile.getString("UserRelations"));
				if (friendsArray.length() > 0) {
					db.removeUserFriends();
					for (int x = 0; x < friendsArray.length(); x++) {
						db.insertFriendsArray(friendsArray.get(x).toString());
					}
				}
				
			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// UserEvents must be a JSON array; its brackets are cut from the string form, e.g.
			// [12,15] becomes "12,15", which is passed as one string, while [] becomes "" and is
			// skipped. A missing or non-array value is not caught here and skips the note step
			// below.
			JSONArray agendaArray = profile.getJSONArray("UserEvents");
			String agendaArrayString = agendaArray.toString().substring(1, agendaArray.toString().length()-1);
				if (agendaArrayString.length() > 0) {
					db.insertMyAgendaArray(agendaArrayString);
				}
				
				// For each note the store keys are overwritten, so after the loop noteIdParent and
				// noteText hold the last note, and each note is written to the database with type
				// "1". Any exception silently ends the loop, keeping notes already written.
				try{
					JSONArray noteWrapper = new JSONArray(profile.getString("EventNotes"));
						for(int i = 0; i < noteWrapper.length(); i++){
							JSONObject getNote = noteWrapper.getJSONObject(i);
							int eventID = getNote.getInt("EventID");
							String note = getNote.getString("Text");
							spHolder.putString("noteIdParent", String.valueOf(eventID));
							spHolder.putString("noteText", note);
							db.updateNoteLocal(String.valueOf(eventID), "1", note);

						}
				}catch(Exception e){
					
				}
			
		} catch (JSONException e) {
			EzLog.d(TAG, "updadateUserLocally - failed: " + e.getMessage());
			e.printStackTrace();
		}
		catch(NullPointerException e){
			EzLog.d(TAG, "updadateUserLocally - failed: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same steps as updateUserLocally except that UserType is not taken from Roles and
	 * PhoneAreaCode is copied; signInToMint uses this variant.
	 */
	public void updateUserLocallyNew(JSONObject profile) {
		try {
			spHolder.putString("UserID", profile.getString("UserID"));
			spHolder.putString("FirstName", profile.getString("FirstName"));
			spHolder.putString("LastName", profile.getString("LastName"));
			spHolder.putString("Title", profile.getString("Title"));
			spHolder.putString("CompanyName", profile.getString("CompanyName"));
			spHolder.putString("Description", profile.getString("Description"));
			spHolder.putString("UserPicture", profile.getString("UserPicture"));
			spHolder.putString("Country", profile.getString("Country"));
			spHolder.putString("Phone", profile.getString("Phone"));
			spHolder.putString("PhoneAreaCode", profile.getString("PhoneAreaCode"));
			spHolder.putString("Email", profile.getString("Email"));
			spHolder.putString("UserTwitter", profile.getString("UserTwitter"));
			spHolder.putString("UserFacebook", profile.getString("UserFacebook"));
			spHolder.putString("FbUserID", profile.getString("FbUserID"));
			spHolder.putString("LinkedInID", profile.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", profile.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings", profile.getString("UserProfileSettings"));
			spHolder.putString("Address", profile.getString("Address"));
			spHolder.putString("AddressLine2", profile.getString("AddressLine2"));
			spHolder.putString("City", profile.getString("City"));
			spHolder.putString("USstate", profile.getString("USstate"));
			spHolder.putString("ZipCode", profile.getString("ZipCode"));
			spHolder.putString("UserHomepage", profile.getString("UserHomepage"));
			if (profile.getBoolean("NetworkActivated"))
				this.setNetworkActivated(true);
			else
				this.setNetworkActivated(false);

			try {
				JSONArray friendsArray = new JSONArray(
						profile.getString("UserRelations"));
				if (friendsArray.length() > 0) {
					db.removeUserFriends();
					for (int x = 0; x < friendsArray.length(); x++) {
						db.insertFriendsArray(friendsArray.get(x).toString());
					}
				}
				
			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			JSONArray agendaArray = profile.getJSONArray("UserEvents");
			String agendaArrayString = agendaArray.toString().substring(1, agendaArray.toString().length()-1);
				if (agendaArrayString.length() > 0) {
					db.insertMyAgendaArray(agendaArrayString);
				}
				
				try{
					JSONArray noteWrapper = new JSONArray(profile.getString("EventNotes"));
						for(int i = 0; i < noteWrapper.length(); i++){
							JSONObject getNote = noteWrapper.getJSONObject(i);
							int eventID = getNote.getInt("EventID");
							String note = getNote.getString("Text");
							spHolder.putString("noteIdParent", String.valueOf(eventID));
							spHolder.putString("noteText", note);
							db.updateNoteLocal(String.valueOf(eventID), "1", note);

						}
				}catch(Exception e){
					
				}
			
		} catch (JSONException e) {
			EzLog.d(TAG, "updadateUserLocally - failed: " + e.getMessage());
			e.printStackTrace();
		}
		catch(NullPointerException e){
			EzLog.d(TAG, "updadateUserLocally - failed: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Differs from updateUserLocally in the friend step: the UserRelations string is inserted as
	 * one bracket-stripped string and existing friend rows are not removed first.
	 */
	public void updateMemberLocally(JSONObject profile) {
		EzLog.d(TAG, "updadateMemberLocally - profile: " + profile.toString());
		try {
			spHolder.putString("UserID", profile.getString("UserID"));
			spHolder.putString("UserType", profile.getString("Roles"));
			spHolder.putString("FirstName", profile.getString("FirstName"));
			spHolder.putString("LastName", profile.getString("LastName"));
			spHolder.putString("Title", profile.getString("Title"));
			spHolder.putString("CompanyName", profile.getString("CompanyName"));
			spHolder.putString("Description", profile.getString("Description"));
			spHolder.putString("UserPicture", profile.getString("UserPicture"));
			spHolder.putString("Country", profile.getString("Country"));
			spHolder.putString("Phone", profile.getString("Phone"));
			spHolder.putString("Email", profile.getString("Email"));
			spHolder.putString("UserTwitter", profile.getString("UserTwitter"));
			spHolder.putString("UserFacebook", profile.getString("UserFacebook"));
			spHolder.putString("FbUserID", profile.getString("FbUserID"));
			spHolder.putString("LinkedInID", profile.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", profile.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings", profile.getString("UserProfileSettings"));
			spHolder.putString("Address", profile.getString("Address"));
			spHolder.putString("AddressLine2", profile.getString("AddressLine2"));
			spHolder.putString("City", profile.getString("City"));
			spHolder.putString("USstate", profile.getString("USstate"));
			spHolder.putString("ZipCode", profile.getString("ZipCode"));
			spHolder.putString("UserHomepage", profile.getString("UserHomepage"));
			if (profile.getBoolean("NetworkActivated"))
				this.setNetworkActivated(true);
			else
				this.setNetworkActivated(false);

			try {
				String friendsArrayString = profile.getString("UserRelations");
				// Length above 2 skips "[]"; e.g. "[5,9]" is passed on as "5,9".
				if (friendsArrayString.length() > 2) {
					friendsArrayString = friendsArrayString.substring(1,friendsArrayString.length()-1);
					db.insertFriendsArray(friendsArrayString);
				}
				
			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			JSONArray agendaArray = profile.getJSONArray("UserEvents");
			String agendaArrayString = agendaArray.toString().substring(1, agendaArray.toString().length()-1);
				if (agendaArrayString.length() > 0) {
					db.insertMyAgendaArray(agendaArrayString);
				}
				
				try {
					JSONArray noteWrapper = new JSONArray(profile.getString("EventNotes"));
						for(int i = 0; i < noteWrapper.length(); i++){
							JSONObject getNote = noteWrapper.getJSONObject(i);
							int eventID = getNote.getInt("EventID");
							String note = getNote.getString("Text");
							spHolder.putString("noteIdParent", String.valueOf(eventID));
							spHolder.putString("noteText", note);
							db.updateNoteLocal(String.valueOf(eventID), "1", note);

					}
				} catch (Exception e) {
					
				}
			
		} catch (JSONException e) {
			EzLog.d(TAG, "updadateMemberLocally - failed: " + e.getMessage());
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			EzLog.d(TAG, "updadateMemberLocally - failed: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Null-safe variant used by signInMember: copies PhoneAreaCode, writes friends to the member
	 * friend table after clearing it (only when the array is non-empty), and does not touch the
	 * agenda or notes.
	 */
	public void updateMemberLoginLocally(JSONObject profile) {
		if (profile != null) {
			EzLog.d(TAG, "updadateMemberLocally - profile: " + profile.toString());
				try {
					spHolder.putString("UserID", profile.getString("UserID"));
					spHolder.putString("UserType", profile.getString("Roles"));
					spHolder.putString("FirstName", profile.getString("FirstName"));
					spHolder.putString("LastName", profile.getString("LastName"));
					spHolder.putString("Title", profile.getString("Title"));
					spHolder.putString("CompanyName", profile.getString("CompanyName"));
					spHolder.putString("Description", profile.getString("Description"));
					spHolder.putString("UserPicture", profile.getString("UserPicture"));
					spHolder.putString("Country", profile.getString("Country"));
					spHolder.putString("Phone", profile.getString("Phone"));
					spHolder.putString("PhoneAreaCode", profile.getString("PhoneAreaCode"));
					spHolder.putString("Email", profile.getString("Email"));
					spHolder.putString("UserTwitter", profile.getString("UserTwitter"));
					spHolder.putString("UserFacebook", profile.getString("UserFacebook"));
					spHolder.putString("FbUserID", profile.getString("FbUserID"));
					spHolder.putString("LinkedInID", profile.getString("LinkedInID"));
					spHolder.putString("LinkedInPage", profile.getString("LinkedInPage"));
					spHolder.putString("UserProfileSettings", profile.getString("UserProfileSettings"));
					spHolder.putString("Address", profile.getString("Address"));
					spHolder.putString("AddressLine2", profile.getString("AddressLine2"));
					spHolder.putString("City", profile.getString("City"));
					spHolder.putString("USstate", profile.getString("USstate"));
					spHolder.putString("ZipCode", profile.getString("ZipCode"));
					spHolder.putString("UserHomepage", profile.getString("UserHomepage"));
					if (profile.getBoolean("NetworkActivated"))
						this.setNetworkActivated(true);
					else
						this.setNetworkActivated(false);
			
					try {
						JSONArray friendsArray = new JSONArray(
								profile.getString("UserRelations"));
						if (friendsArray.length() > 0) {
							db.removeMemberFriends();
							for (int x = 0; x < friendsArray.length(); x++) {
								db.insertMembersFriendsArray(friendsArray.get(x).toString());
							}
						}
					} catch (JSONException e) {
						EzLog.e(TAG,
								"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
				} catch (JSONException e) {
					EzLog.d(TAG, "updadateMemberLocally - failed: " + e.getMessage());
					e.printStackTrace();
				}
				catch (NullPointerException e) {
					EzLog.d(TAG, "updadateMemberLocally - failed: " + e.getMessage());
					e.printStackTrace();
				}
			}
	}

	/**
	 * A null profile from getUser is tolerated: updateUserLocally and each block below catch the
	 * NullPointerException, and the final check then skips signing in.
	 */
	public void getUserFromREST(String userID) {
		EzLog.d(TAG, "getUserFromREST() .. userID = " + userID);
		JSONObject profile = restManager.getUser(userID);
		this.updateUserLocally(profile);
		try {
			// Inserts the friends once more as a single bracket-stripped string, e.g. "[5,9]"
			// gives "5,9"; "[]" is skipped by the length check.
			String friendsArrayString = profile.getString("UserRelations");
			if (friendsArrayString.length() > 2) {
				friendsArrayString = friendsArrayString.substring(1,friendsArrayString.length()-1);

				db.insertFriendsArray(friendsArrayString);
			}
		} catch (JSONException e) {
			EzLog.e(TAG,
					"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		try {
			// Reads MyAgenda here, a different key from the UserEvents array used in
			// updateUserLocally; values of two characters or fewer, such as "[]", are skipped.
			String agendaArrayString = profile.getString("MyAgenda");
			if (agendaArrayString.length() > 2) {
			agendaArrayString = agendaArrayString.substring(1,
					agendaArrayString.length() - 1);
			db.insertMyAgendaArray(agendaArrayString);
			}
		} catch (JSONException e) {
			EzLog.e(TAG,
					"Failed to get MyAgenda from JSOBObject while getting a user from REST. Could not insert into DB,");
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// If categories list from server, replace current interests.

		try {
			EzLog.d(TAG, "Set category interests from REST!!");
			// Joins the category ids with commas and trims the trailing comma, e.g. ["4","8"]
			// gives "4,8," and then "4,8". If UserProfileSettings is not an array the
			// JSONException leaves the interests that updateUserLocally already stored.
			JSONArray categories = profile.getJSONArray("UserProfileSettings");
			String categoriesString = "";
			for (int i = 0; i < categories.length(); i++) {
				categoriesString += categories.getString(i) + ",";
			}
			//Remove extra comma at end. 
			if (categoriesString.endsWith(",")) categoriesString = categoriesString.substring(0, categoriesString.length() - 1);
			//Remove extra comma at end. 
			if (categoriesString.endsWith(",")) categoriesString = categoriesString.substring(0, categoriesString.length() - 1);

			EzLog.d(TAG, "categories String from REST = " + categoriesString);
			this.setInterests(categoriesString);
		} catch (JSONException e) {
			EzLog.e(TAG, "Failed to set the categories from REST.");
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Signs in only when the profile has at least one key; signIn subscribes with the UserID
		// that updateUserLocally just stored, and the messages are then fetched.
		if (profile != null) {
			if (profile.length() > 0) {
				signIn();
				restManager.getMessages();
			}
		}
	}

	/**
	 * The body from jsonifyProfileNew carries the stored password, while the Basic header is built
	 * from the stored user name and the given oldPassword. An IllegalStateException from the
	 * request is logged and yields false.
	 */
	public boolean updateUserInREST(int type, String oldPassword) {
		boolean sucess = false;
		JSONObject user = jsonifyProfileNew(type);
		EzLog.d(TAG, "updateU password = ***");
		EzLog.d(TAG, "updateU user = " + this.getUserName());
		String base64Auth = getB64Auth(this.getUserName(), oldPassword);
		try {
			sucess = restManager.updateProfile(user, base64Auth);
			EzLog.d(TAG, "updateU response = " + sucess);

		} catch (IllegalStateException e) {
			EzLog.e(TAG,
					"App failed to update profile, problems with multiple connections?");
			e.printStackTrace();
		}
		return sucess;
	}
	
	/**
	 * Same as the two-argument version, but the header uses the stored password.
	 */
	public boolean updateUserInREST(int type) {
		boolean sucess = false;
		JSONObject user = jsonifyProfileNew(type);
		EzLog.d(TAG, "updateU password = ***");
		EzLog.d(TAG, "updateU user = " + this.getUserName());
		String base64Auth = getB64Auth(this.getUserName(), this.getPassword());
		try {
			sucess = restManager.updateProfile(user, base64Auth);
			EzLog.d(TAG, "updateU response = " + sucess);

		} catch (IllegalStateException e) {
			EzLog.e(TAG,
					"App failed to update profile, problems with multiple connections?");
			e.printStackTrace();
		}
		return sucess;
	}

	/**
	 * The server response must parse as an integer: a non-numeric or null response throws
	 * NumberFormatException and returns false, and "0" also returns false. For "57" the id becomes
	 * "57" before signIn, so the push channel is "u57".
	 */
	public boolean createNewUserInREST(int type) {
		boolean result = false;
		EzLog.d(TAG, "CREATING USER REST.");

		JSONObject user = jsonifyProfileNew(type);
		EzLog.d(TAG, "USER TO BE SENT TO RESTx, UserName = " + user.optString("UserName"));
		String response = restManager.createNewUser(user);
		int userID;
		try{
			 userID = Integer.valueOf(response);
		}catch(NumberFormatException e){
			e.printStackTrace();
			return result;
		}
		
		EzLog.d(TAG, "USERIDx when creating new user = " + userID);

		if (userID != 0) {
			this.setID(String.valueOf(userID));
			this.signIn();
			result = true;
		} else
			EzLog.d(TAG, "Response when creating user was =" + response);

		return result;
	}
	
	/**
	 * Passes the four identifiers straight to RESTManager and returns its response unchanged.
	 */
	public String checkIfUserExists(String email, String fbID, String liID, String twID){
		return restManager.checkIfUserExists(email, fbID, liID, twID);
	}

	/**
	 * Builds the server JSON from the store and database; for the CREATE_ codes it also writes
	 * user type "1" to the store as a side effect.
	 */
	public JSONObject jsonifyProfile(int type) {
		JSONObject user = new JSONObject();
		JSONArray JAfriends = new JSONArray();
		JSONArray JAagenda = new JSONArray();
		JSONArray JAinterests = new JSONArray();
		JSONArray JAeventnotes = new JSONArray();
		
		try {
			user.put("City", getCity());
			user.put("CompanyName", getCompany());
			user.put("Country", getCountry());
			user.put("Description", getDescription());
			user.put("Email", getEmail());
			user.put("FirstName", getNameFirst());
			user.put("LastName", getNameLast());
			user.put("LinkedInID", getLinkedIn());
			user.put("LinkedInPage", getLinkedInPage());
			user.put("NetworkActivated", getNetworkActivated());
			user.put("Phone", getPhone());
			user.put("PhoneAreaCode", getAreaCode());
			user.put("UserHomepage", getWebsite());
			user.put("Title", getTitle());
			user.put("UserName", getUserName());
			user.put("Password", getPassword());

			EzLog.d(TAG, "REGISTER: register type = " + type);

			if (type == ProfileManager.CREATE_MINT
					|| type == ProfileManager.UPDATE) {
				user.put("Password", getPassword());
			}

			user.put("Address", getAdress());
			user.put("USstate", getUSState());
			user.put("ZipCode", getZipCode());
			user.put("UserPicture", getImage());

			if (type == ProfileManager.CREATE_MINT
					|| type == ProfileManager.CREATE_FACEBOOOK
					|| type == ProfileManager.CREATE_LINKEDIN)
				this.setUserType("1");
			user.put("Usertype", String.valueOf(this.getUserType()));

			user.put("FbUserID", getFacebookUID());
			user.put("UserFacebook", getFacebook());
			if (type == ProfileManager.UPDATE)
				EzLog.d(TAG, "Update userProfile with UserID = " + getID());
			user.put("UserTwitter", getTwitter());

			// Collects the UserID column of each friend row and the EventID column of each agenda
			// row as strings; empty cursors give empty arrays.
			Cursor friends = db.getFriends();
			if (friends.moveToFirst()) {
				do {
					JAfriends.put(friends.getString(friends
							.getColumnIndex("UserID")));
				} while (friends.moveToNext());
			}
			user.put("UserRelations", JAfriends);
			friends.close();
			db.close();

			Cursor agenda = db.getAgendaMy();
			if (agenda.moveToFirst()) {
				do {
					JAagenda.put(agenda.getString(agenda
							.getColumnIndex("EventID")));
				} while (agenda.moveToNext());
			}
			user.put("UserEvents", JAagenda);
			agenda.close();
			db.close();

			// Interests are read through a fresh instance, which reads the same store keys as this
			// one.
			ProfileManager pm = new ProfileManager(context);

			String interests = pm.getInterests();
			String[] interestArray = interests.split(",");

			EzLog.d(TAG, "interestArray[] = " + interestArray.toString());
			// Turns the stored list into integers: "[3,7]" reads as "3,7", splits into "3" and "7"
			// and gives [3,7]. An empty list splits into one "" and adds nothing. A non-numeric
			// entry throws NumberFormatException out of the method, since only JSONException is
			// caught.
			for (int i = 0; i < interestArray.length; i++) {
				if (!interestArray[i].equals("[]") && interestArray.length > 0
						&& !interestArray[i].equals("")) {
					EzLog.d(TAG, "interestArray add: " + interestArray[i]);
					JAinterests.put(Integer.valueOf(interestArray[i].replace("[", "").replace("]", "")));
				}
			}

			EzLog.d(TAG, "interestArray FINAL = " + JAinterests.toString());

			user.put("UserProfileSettings", JAinterests);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;

	}
	
	/**
	 * Like jsonifyProfile but the Password field is present only for CREATE_MINT and UPDATE, and
	 * AddressLine2 is included; the create and update calls use this version.
	 */
	public JSONObject jsonifyProfileNew(int type) {
		JSONObject user = new JSONObject();
		JSONArray JAfriends = new JSONArray();
		JSONArray JAagenda = new JSONArray();
		JSONArray JAinterests = new JSONArray();
		JSONArray JAeventnotes = new JSONArray();
		
		try {
			user.put("City", getCity());
			user.put("CompanyName", getCompany());
			user.put("Country", getCountry());
			user.put("Description", getDescription());
			user.put("Email", getEmail());
			user.put("FirstName", getNameFirst());
			user.put("LastName", getNameLast());
			user.put("NetworkActivated", getNetworkActivated());
			user.put("Phone", getPhone());
			user.put("PhoneAreaCode", getAreaCode());
			user.put("UserHomepage", getWebsite());
			user.put("Title", getTitle());
			user.put("UserName", getUserName());

			EzLog.d(TAG, "REGISTER: register type = " + type);

			if (type == ProfileManager.CREATE_MINT
					|| type == ProfileManager.UPDATE) {
				user.put("Password", getPassword());
			}

			user.put("Address", getAdress());
			user.put("AddressLine2", getAdress2());
			user.put("USstate", getUSState());
			user.put("ZipCode", getZipCode());
			user.put("UserPicture", getImage());

			if (type == ProfileManager.CREATE_MINT
					|| type == ProfileManager.CREATE_FACEBOOOK
					|| type == ProfileManager.CREATE_LINKEDIN)
				this.setUserType("1");
			user.put("Usertype", String.valueOf(this.getUserType()));

			user.put("FbUserID", getFacebookUID());
			user.put("UserFacebook", getFacebook());
			user.put("LinkedInID", getLinkedIn());
			user.put("LinkedInPage", getLinkedInPage());
			if (type == ProfileManager.UPDATE)
				EzLog.d(TAG, "Update userProfile with UserID = " + getID());
			user.put("UserTwitter", getTwitter());

			// Friend UserIDs and agenda EventIDs are read from the database rather than the store.
			Cursor friends = db.getFriends();
			if (friends.moveToFirst()) {
				do {
					JAfriends.put(friends.getString(friends
							.getColumnIndex("UserID")));
				} while (friends.moveToNext());
			}
			user.put("UserRelations", JAfriends);
			friends.close();
			db.close();

			Cursor agenda = db.getAgendaMy();
			if (agenda.moveToFirst()) {
				do {
					JAagenda.put(agenda.getString(agenda
							.getColumnIndex("EventID")));
				} while (agenda.moveToNext());
			}
			user.put("UserEvents", JAagenda);
			agenda.close();
			db.close();

			ProfileManager pm = new ProfileManager(context);

			// Same conversion as in jsonifyProfile: "[3,7]" gives [3,7], and an empty list adds
			// nothing.
			String interests = pm.getInterests();
			String[] interestArray = interests.split(",");

			EzLog.d(TAG, "interestArray[] = " + interestArray.toString());
			for (int i = 0; i < interestArray.length; i++) {
				if (!interestArray[i].equals("[]") && interestArray.length > 0
						&& !interestArray[i].equals("")) {
					EzLog.d(TAG, "interestArray add: " + interestArray[i]);
					JAinterests.put(Integer.valueOf(interestArray[i].replace("[", "").replace("]", "")));
				}
			}

			EzLog.d(TAG, "interestArray FINAL = " + JAinterests.toString());

			user.put("UserProfileSettings", JAinterests);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;

	}
	
	/**
	 * Returns true only when the server returns a profile. The order matters: updateUserLocallyNew
	 * stores the UserID, and signIn then subscribes to the channel built from it, after the
	 * credentials are saved for later Basic auth.
	 */
	public boolean signInToMint(String username, String password){
		boolean result = false;
		EzLog.d(TAG, "SIGNINZ entering method");
		String base64Auth = getB64Auth(username, password);
		
		JSONObject fetchedProfileNew = restManager.signInToMintNew(username, password);
		String profilePicture = null;
		String uAT = spHolder.getString("PhoneAreaCode");
		
		
		if (fetchedProfileNew != null) spHolder.putString("UserPicture", profilePicture);
		if (fetchedProfileNew != null) {
			try {
				String test = fetchedProfileNew.getString("UserPicture");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EzLog.d(TAG, "SIGNINZ Profile was not null! FetchedProfile: " + fetchedProfileNew.toString());
			
			EzLog.d(TAG, "SIGNINZ rawuser = " + username + " rawpass = ***");
			
			this.updateUserLocallyNew(fetchedProfileNew);
			
			setPassword(password);
			setUserName(username);
			signIn();
			
			// User notes are stored with type "2" and event notes with "1"; a null or empty result
			// leaves the existing notes.
			JSONArray userReturn = restManager.getAllUserNotesFromAPI();
			if (userReturn != null && userReturn.length() > 0) {
				db.updateNoteFromAPI(userReturn, "2");
			}
			JSONArray eventReturn = restManager.getAllEventNotesFromAPI();
			if (eventReturn != null && eventReturn.length() > 0) {
				db.updateNoteFromAPI(eventReturn, "1");
			}
			
			EzLog.d(TAG, "SIGNINZ rawuser = " + username + " rawpass = ***");
			EzLog.d(TAG, "SIGNINZ saveduser = " + this.getUserName());
			EzLog.d(TAG, "SIGNINZ savedpass = ***");
			
			EzLog.d(TAG, "SIGNINZ Should have signed in to mint. Profile = " + fetchedProfileNew.toString());
			
			// Records the picture path that signOut later deletes from external storage.
			spHolder.putString("profilePic", "/mint_temp.jpg");
						
			result = true;
		}else {
			EzLog.d(TAG, "SIGNINZ Profile was null!");
		}		
		return result;
	}
	
	/**
	 * Sends the credentials as a Basic header built by getB64Auth; on success it stores the member
	 * profile, saves the credentials and sets both flags through memberSignIn. Only user notes are
	 * fetched here.
	 */
	public boolean signInMember(String username, String password){
		boolean result;
		EzLog.d(TAG, "SIGNINZ entering method");
		
		String base64Auth = getB64Auth(username, password);
		
		JSONObject fetchedProfile = restManager.signInMember(base64Auth);
		
		if (fetchedProfile != null) {
			
			EzLog.d(TAG, "SIGNINZ Profile was not null! FetchedProfile: " + fetchedProfile.toString());
			
			EzLog.d(TAG, "SIGNINZ rawuser = " + username + " rawpass = ***");
			
			this.updateMemberLoginLocally(fetchedProfile);
			
			setPassword(password);
			setUserName(username);
			memberSignIn(username, password);
			
			JSONArray userReturn = restManager.getAllUserNotesFromAPI();
			if (userReturn != null && userReturn.length() > 0) {
				db.updateNoteFromAPI(userReturn, "2");
			}
			
			EzLog.d(TAG, "SIGNINZ rawuser = " + username + " rawpass = ***");
			EzLog.d(TAG, "SIGNINZ saveduser = " + this.getUserName());
			EzLog.d(TAG, "SIGNINZ savedpass = ***");
			
			EzLog.d(TAG, "SIGNINZ Should have signed in to mint. Profile = " + fetchedProfile.toString());
			
			spHolder.putString("profilePic", "/mint_temp.jpg");
			
			result = true;
		}else {
			result = false;
			EzLog.d(TAG, "SIGNINZ Profile was null!");
		}		
		return result;
	}
	
	/**
	 * Returns RESTManager's result for the given user name unchanged.
	 */
	public boolean retreiveForgottenPassword(String userName){
		EzLog.d(TAG, "FORGOTTEN PASSWORD entering method");
		boolean result = restManager.retreiveForgottenPassword(userName);
		
		return result;
	}
	

	
	/**
	 * Builds an HTTP Basic value from "user:pass" using the URL-safe Base64 alphabet and no line
	 * breaks, e.g. "ab" and "cd" give "Basic YWI6Y2Q=".
	 */
	public String getB64Auth (String user, String pass) {
	    String source=user+":"+pass;
	    String ret="Basic "+Base64.encodeToString(source.getBytes(),Base64.URL_SAFE|Base64.NO_WRAP);
	    return ret;
	   }
	
	/**
	 * Replaces the whole content of the app-private file with data; signOut passes "" to empty it.
	 * A failed write is logged and not passed to the caller.
	 */
	public void saveLastSuccessUpdate(String data, Context ctx, String filename) {
	    try {
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput(filename, Context.MODE_PRIVATE));
	        outputStreamWriter.write(data);
	        outputStreamWriter.close();
	    }
	    catch (IOException e) {
	        Log.e("Exception", "File write failed: " + e.toString());
	    }
	   
	}
}
