/*
 * Talks to the participants and users endpoints of the project API and mirrors participants into
 * the person table. The inherited update path fetches the participant list as an array and hands
 * it whole to the database helper. createNewUser, getUser, updateProfile and checkIfUserExists
 * each build their own URL from RESTManager.PROJID and call the network directly. They report
 * outcomes through return values: sentinel strings such as "-1" and "" or a false boolean.
 * createNewUser and checkIfUserExists both use "-1" when no network is available.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.debug.EzLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class UserDAO extends DAOBase{

    public static final String TABLE = "PersonTable";
    public static final String LOCAL_ID = "_id";
    public static final String ID = "UserID";
    public static final String NAME = "UserName";
    public static final String NAME_FIRST = "FirstName";
    public static final String NAME_LAST = "LastName";
    public static final String TITLE = "Title";
    public static final String COMPANY = "CompanyName";
    public static final String DESCRIPTION = "Description";
    public static final String IMAGE_URL = "UserPicture";
    public static final String IMAGE_BASE64 = "UserPictureBase64";
    public static final String COUNTRY = "Country";
    public static final String CITY = "City";
    public static final String PHONE = "Phone";
    public static final String PHONEAREACODE = "PhoneAreaCode";
    public static final String EMAIL = "Email";
    public static final String INTERESTS = "UserProfileSettings";
    public static final String TWITTER = "UserTwitter";
    public static final String FACEBOOK = "UserFacebook";
    public static final String FACEBOOK_UID = "FbUserID";
    public static final String LINKEDIN = "LinkedInID";
    public static final String ADMIN_LVL_ID = "AdminLvlID";
    public static final String DATECREATED = "DateCreated";
    public static final String GUID = "GUID";
    public static final String NETWORK_ACTIVATED = "NetworkActivated";
    public static final String PASSWORD = "Password";
    public static final String PROJECT_USERS = "ProjectUsers";
    public static final String STAND_NO = "StandNo";
    public static final String TESTUSER = "TestUser";
    public static final String USEREVENTS = "UserEvents";
    public static final String USERTYPE = "UserType";
    public static final String IS_FRIEND = "isFriend";
    public static final String BUSINESSCARD_SYNCED = "isSynced";
    public static final String MAPLOCATIONS = "MapLocations";
    public static final String OTHERSYSTEMID = "OtherSystemUserID";
    public static final String CONFIRMATIONCODE = "ConfirmationCode";
    public static final String USSTATE = "USstate";
    public static final String ZIPCODE = "ZipCode";
    public static final String ADDRESS = "Address";
    public static final String DOCUMENT_LINK = "DocumentLink";
    public static final String SPONSORLEVELID = "SponsorLevelID";
    public static final String SORTORDER = "SortOrder";
    public static final String GRADE = "Grade";
    public static final String LOGOTYPE_URL = "Logotype";
    public static final String EXHIBITORLOGOTYPE_URL = "ExhibitorLogotype";
    public static final String LOGOTYPE_BASE64 = "LogotypeBase64";
    public static final String LINKEDINPAGE = "LinkedInPage";
    public static final String GRIPID = "GripId";
    public static final String HOMEPAGE = "UserHomepage";
    public static final String SHOWCHECKIN = "ShowCheckIn";
    public static final String ADDRESS2 = "AddressLine2";
    public static final String CATEGORY = "Category";
    public static final String INSTAGRAMPAGE = "InstagramPage";
    public static final String ROLES = "Roles";
    public static final String YOUTUBE = "Youtube";
    public static final String REPRESENTATIVEROLE = "RepresentativeRole";
    public static final String REPRESENTEDBY = "RepresentedBy";
    public static final String SNAPCHAT = "Snapchat";
    public static final String AUTOMATCH = "automatch";



    public static final String FRIENDS = "UserRelations";

    /**
     * ROLES is the only INTEGER column, and every other field is stored as TEXT. The NAME and
     * FRIENDS constants name no column in this table.
     */
    public static final String CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE
            + " (" + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ID + " TEXT, "
            + NAME_FIRST + " TEXT, "
            + NAME_LAST + " TEXT, "
            + TITLE + " TEXT, "
            + COMPANY + " TEXT, "
            + DESCRIPTION + " TEXT, "
            + IMAGE_URL + " TEXT, "
            + IMAGE_BASE64 + " TEXT, "
            + COUNTRY + " TEXT, "
            + CITY + " TEXT, "
            + PHONE + " TEXT, "
            + PHONEAREACODE + " TEXT, "
            + EMAIL + " TEXT, "
            + INTERESTS + " TEXT, "
            + TWITTER + " TEXT, "
            + FACEBOOK + " TEXT, "
            + FACEBOOK_UID + " TEXT, "
            + LINKEDIN + " TEXT, "
            + ADMIN_LVL_ID + " TEXT, "
            + DATECREATED + " TEXT, "
            + GUID + " TEXT, "
            + NETWORK_ACTIVATED + " TEXT, "
            + PASSWORD + " TEXT, "
            + PROJECT_USERS + " TEXT, "
            + STAND_NO + " TEXT, "
            + TESTUSER + " TEXT, "
            + USEREVENTS + " TEXT, "
            + USERTYPE + " TEXT, "
            + IS_FRIEND + " TEXT, "
            + BUSINESSCARD_SYNCED + " TEXT, "
            + MAPLOCATIONS + " TEXT, "
            + OTHERSYSTEMID + " TEXT, "
            + CONFIRMATIONCODE + " TEXT, "
            + USSTATE + " TEXT, "
            + ZIPCODE + " TEXT, "
            + ADDRESS + " TEXT, "
            + DOCUMENT_LINK + " TEXT, "
            + SPONSORLEVELID + " TEXT, "
            + SORTORDER + " TEXT, "
            + GRADE + " TEXT, "
            + LOGOTYPE_URL + " TEXT, "
            + EXHIBITORLOGOTYPE_URL + " TEXT, "
            + LOGOTYPE_BASE64 + " TEXT, "
            + LINKEDINPAGE + " TEXT, "
            + GRIPID + " TEXT, "
            + HOMEPAGE + " TEXT, "
            + SHOWCHECKIN + " TEXT, "
            + ADDRESS2 + " TEXT, "
            + CATEGORY + " TEXT, "
            + INSTAGRAMPAGE + " TEXT, "
            + ROLES + " INTEGER, "
            + YOUTUBE + " TEXT, "
            + REPRESENTATIVEROLE + " TEXT, "
            + REPRESENTEDBY + " TEXT, "
            + SNAPCHAT + " TEXT, "
            + AUTOMATCH + " TEXT);");




    /**
     * getClass() is evaluated per instance, so a subclass would log under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();




    public UserDAO(Context context) {
        // The server's UserID column, not the local _id, is given to the base class as the id
        // column.
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {
        // The participants URL carries the global password read from shared preferences. Unlike
        // the sponsor URL it has no lastUpdate parameter, so each request asks for the list
        // without a change filter.
        String globalPassword = spHolder.getString("GlobalPassword");
        String adress;
        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {
            adress = ("https://api.eventapp.example/projects/" + RESTManager.PROJID + "/participants?globalPassword=" + globalPassword);
        } else {
            adress = ("https://api.eventapp.example/projects/" + RESTManager.PROJID + "/participants?globalPassword=" + globalPassword);
        }
        Log.i("getusers", adress+"");
        return adress;
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {
        // The whole participant array is passed in one call, and how rows are merged is left to
        // updateAllPeople.
        _db.updateAllPeople(jsonArray);
    }

    @Override
    public void updateInDB(JSONObject jsonObject) {
        // Not used with this DAO - Only using JSONArray
    }

    @Override
    public boolean update() {
        // ARRAY matches the JSONArray overload above, which is where this class handles a
        // participants response.
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }


    /**
     *
     * @return The response of the create call (the new UserID), an empty string if the call failed,
     * or '-1' if no network is available
     */
    public String createNewUser(JSONObject newUser) {

        // There are three outcomes. "-1" stays if the network is down. "" is set before the post,
        // so any exception leaves an empty string. Otherwise the body returned by postJson comes
        // back unchanged, which is expected to be the new UserID.
        String returnValue = "-1";
        spHolder.getString("GlobalPassword");
        String URL = ("https://api.eventapp.example/projects/" + RESTManager.PROJID + "/users");
        Map<String,String> returnParams = new HashMap<String,String>();

        if (networkAvailable()) {

            EzLog.d(TAG, "Attemting to send JSON");
            returnValue = "";
            try {
                // The JSON object is posted as the body to the project's users collection, and
                // unlike updateProfile no auth string is passed.
                returnValue = EzHttp.getInstance(context).postJson(URL, newUser);
                EzLog.d(TAG, "Responsex from create new user = " + returnValue);
                returnParams.put("Network Status", "" + networkAvailable());
                returnParams.put("URL", URL);
                returnParams.put("Credentials", newUser.toString());
                returnParams.put("Response Data", returnValue);


            } catch (Exception e) {

                EzLog.d(TAG, "Failed to get UserID from the JSONObject going into new user in rest call..");
                e.printStackTrace();
                returnParams.put("Exception", e.getMessage());

            }

        } else {
            returnParams.put("Network Status", "" + networkAvailable());
        }

        return returnValue;

    }

    /**
     * Returns whatever getJSONObject yields for the user URL. This method makes no network check
     * and adds no handling of its own.
     */
    public JSONObject getUser(String userID) {

        spHolder.getString("GlobalPassword");
        // The singular /user/ path takes the project id and then the user id, so project 12 and
        // user 345 give /user/12/345. A null userID becomes the text "null" in the path.
        String URL = "https://api.eventapp.example/user/" + RESTManager.PROJID + "/" + userID;
        JSONObject returnObject = getJSONObject(URL);
        return returnObject;

    }

    /**
     * Sends a PUT to the same users URL that createNewUser posts to, authenticated with
     * base64Auth.
     */
    public boolean updateProfile(JSONObject updatedProfile, String base64Auth) {

        // final is allowed because returnValue is assigned on exactly one path, just before it is
        // returned.
        final boolean returnValue;
        spHolder.getString("GlobalPassword");
        String URL = ("https://api.eventapp.example/projects/" + RESTManager.PROJID + "/users");
        // Returns false with no network or when a NullPointerException is caught. Any other
        // exception thrown by the put propagates out of this method.
        if (networkAvailable()) {
            try{
                EzLog.d(TAG, "updateProfile() adress = " + URL);
                EzLog.d(TAG, "updateProfile() updatedProfiler = " + updatedProfile);
                // The base64Auth string is handed to the helper together with the profile object,
                // and the helper's boolean result becomes the method's result.
                returnValue = EzHttp.getInstance(context).putJsonObjectWithAuthReturnBoolean(URL, updatedProfile, base64Auth);
                EzLog.d(TAG, "updateProfile() resultOK = " + returnValue);
                return returnValue;

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        return false;
    }

    public String checkIfUserExists(final String email, final String fbID,
                                    final String linkedinID, final String twitterID) {

        // Returns the UserID if the user exists, "0" if not and "-1" on failure.

        spHolder.getString("GlobalPassword");

        // Each null argument is sent as "x", so all four query parameters are always present.
        // Uri.encode then escapes characters such as the "@" in an email.
        String emailValue = "x";
        if (email != null) {
            emailValue = email;
        }
        String fbValue = "x";
        if (fbID != null) {
            fbValue = fbID;
        }
        String linkedinValue = "x";
        if (linkedinID != null) {
            linkedinValue = linkedinID;
        }
        String twitterValue = "x";
        if (twitterID != null) {
            twitterValue = twitterID;
        }

        String URL = "https://api.eventapp.example/projects/" + RESTManager.PROJID + "/userids?email=" + Uri.encode(emailValue) +
                "&facebook=" + Uri.encode(fbValue) + "&linkedin=" + Uri.encode(linkedinValue) + "&twitter=" + Uri.encode(twitterValue) + "&orCondition=true";

        // Without network, or when getStringFromAPI returns null, the method falls through to
        // "-1".
        if (networkAvailable()) {
            // For example, a reply of "42" parses and is not "0", so "42" is returned as the
            // UserID.
            String returnValue = getStringFromAPI(URL);
            EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + returnValue);
            if (returnValue != null) {
                try {
                    // Throws if the response is not numeric
                    Integer.valueOf(returnValue);

                    // The test runs only after the numeric parse. "1234" or "5" is returned as a
                    // UserID, and "0" means no user.
                    if (!returnValue.equals("0")) {
                        // Returning the userID because it is not 0
                        EzLog.d(TAG, "Returning true. User exists.");
                        return returnValue;

                    }
                    if (returnValue.equals("0")) {
                        EzLog.d(TAG, "Returning false. No user exists.");
                        return "0";
                    }
                } catch (NumberFormatException nfe) {
                    // Non-numeric text such as "ok", text with surrounding spaces such as " 5",
                    // and numbers outside int range such as "99999999999" all land here. They are
                    // logged and the method then falls through to "-1".
                    nfe.printStackTrace();
                }
                EzLog.d(TAG, "Returning false because the result was neither 1 or 0. Response = " + returnValue);

            }
        }

        return "-1";
    }






}
