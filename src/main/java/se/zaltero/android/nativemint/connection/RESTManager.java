package se.zaltero.android.nativemint.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.*;
import se.zaltero.android.nativemint.interfaces.IDAOObject;

/**
 * The app's front to the event platform's server. Calls that a DAO already makes are handed to
 * that DAO; the others are made here on the same hosts and written through DBWriter. Signed-in
 * calls send the stored user's Basic credentials.
 */
public class RESTManager {

    private final String TAG = getClass().getSimpleName();

    /** The main event of this build; its id is also the name of its database. */
    public static final String PROJID_FINAL = "1201";
    public static final String PROJID_FOR_USERS = PROJID_FINAL;
    public static final String CUSTOMERID = "77";
    /** The project the app shows now; the lobby and the database swapper change it. */
    public static String PROJID = PROJID_FINAL;
    /** The project that notes, offers and settings are sent to. */
    public static String PROJID_FOR_NOTES = PROJID_FOR_USERS;
    /** Members area project, as the members DAOs use it. */
    private static final String PROJID_MEMBERS = "140";

    // Settings of this build, not real keys.
    public static final String LINKEDIN_CONSUMER_KEY = "expofinca-linkedin-key";
    public static final String LINKEDIN_CONSUMER_SECRET = "expofinca-linkedin-secret";

    private static final String API = "https://api.eventapp.example/projects/";
    private static final String PLATFORM = "https://api.eventplatform.example/projects/";
    /** Preference key of the stamp of the last fetched list of deletions. */
    private static final String DELETED_STAMP = "Deleted";

    private Context context;
    private EzSPHolder spHolder;

    public RESTManager(Context context) {
        this.context = context;
        this.spHolder = new EzSPHolder(context);
    }

    /**
     * A connecting network counts as available, as in the DAOs.
     */
    public boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    private String auth() {
        ProfileManager pm = new ProfileManager(context);
        return pm.getB64Auth(pm.getUserName(), pm.getPassword());
    }

    private String globalPassword() {
        return spHolder.getString("GlobalPassword");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "utf-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static JSONObject toObject(String s) {
        try {
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray toArray(String s) {
        try {
            return s == null ? null : new JSONArray(s);
        } catch (JSONException e) {
            return null;
        }
    }

    //  DAO updates
    //  *********************************************************************************************

    /**
     * Fetches the DAO's data and writes it. With fromScratch the DAO's lastUpdate stamp is dropped
     * first, so everything comes again rather than only what changed. type is "ARRAY" or "OBJECT".
     */
    public boolean updateFromAPI(IDAOObject dao, boolean fromScratch, String type) {
        if (fromScratch && dao instanceof DAOBase)
            ((DAOBase) dao).resetLastChanged();
        return dao.updateDBFromAPI(DAOBase.ResponseJSON.valueOf(type));
    }

    /**
     * Drops the lastUpdate stamps, so the next sync of each area brings all of it.
     */
    public void resetLastUpdated() {
        DAOBase[] daos = {new ProjectDAO(context), new MembersProjectDAO(context), new MessageDAO(context),
                new PhotoDAO(context), new SponsorDAO(context), new InterestDAO(context),
                new MembersInterestDAO(context), new CategoryDAO(context), new HomeNewContentDAO(context),
                new LandingPageDAO(context)};
        for (DAOBase dao : daos)
            dao.resetLastChanged();
        spHolder.delete(DELETED_STAMP);
    }

    public void deleteInfoDao() {
        new DBWriter(context).deleteInfoContentData();
    }

    /**
     * Fetches the ids removed on the server since the last call and deletes them locally. The
     * answer holds one array per area, under the names of DBConstants.DELETE_*.
     */
    public boolean getDelete() {
        if (!networkAvailable())
            return false;
        String stamp = spHolder.getString(DELETED_STAMP);
        String url = API + PROJID + "/deleted?lastUpdate=" + (stamp.equals("") ? "000" : encode(stamp))
                + "&globalPassword=" + globalPassword();
        HttpResponse response = EzHttp.getInstance(context).get(url);
        if (response == null || response.getStatusLine().getStatusCode() / 100 != 2)
            return false;
        try {
            JSONObject deleted = new JSONObject(EntityUtils.toString(response.getEntity()));
            DAOBase[] daos = {new HomeNewContentDAO(context), new InfoDAO(context), new UserDAO(context),
                    new AgendaDAO(context), new CategoryDAO(context), new SponsorDAO(context),
                    new LandingPageButtonDAO(context), new InterestDAO(context), new PhotoDAO(context),
                    new ProductCategoryDAO(context), new ProductDAO(context)};
            String[] names = {"Contents", "InfoContents", "Users", "Events", "EventInfoCategories", "Sponsors",
                    "Themes", "ProfileSettings", "Pictures", "ProductCategories", "Products"};
            for (int i = 0; i < names.length; i++) {
                JSONArray ids = deleted.optJSONArray(names[i]);
                if (ids != null && ids.length() > 0)
                    daos[i].deleteIdArray(ids);
            }
            Header serverTime = response.getFirstHeader("ServerTime");
            if (serverTime != null)
                spHolder.putString(DELETED_STAMP, serverTime.getValue());
            return true;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    //  Start-up downloads
    //  *********************************************************************************************

    public boolean getMembersInfo() {
        return new MembersInfoDAO(context).update();
    }

    public boolean getMembersAgenda() {
        return new MembersAgendaDAO(context).update();
    }

    public boolean getMembersUser() {
        return new MembersUserDAO(context).update();
    }

    /** The members' interests, which automatch matches on. */
    public boolean getMembersAutomatch() {
        return new MembersInterestDAO(context).update();
    }

    /** Starts the offers download; they are written when it ends. */
    public boolean getOffers() {
        if (!networkAvailable())
            return false;
        new OffersDAO(context).getOffers();
        return true;
    }

    /**
     * Stores the project's theme colours and the agenda tracks.
     */
    public boolean setProjectSettings() {
        boolean success = new ProjectDAO(context).setProject();
        if (success) {
            // AgendaDAO's stamp is not used, so the tracks call leaves the project's stamp alone.
            JSONArray tracks = new AgendaDAO(context).getJSONArray("https://api.eventapp.example/Projects/" + PROJID
                    + "/Tracks?globalPassword=" + globalPassword());
            if (tracks != null)
                new DBWriter(context).updateAgendaTracks(tracks);
        }
        return success;
    }

    public boolean getLandingpage() {
        return new LandingPageDAO(context).update();
    }

    public boolean getLandingPageButtons() {
        LandingPageButtonDAO dao = new LandingPageButtonDAO(context);
        JSONArray buttons = dao.getJSONArray(dao.getRestURL());
        if (buttons == null)
            return false;
        new DBWriter(context).updateLandingButtons(buttons);
        return true;
    }

    public boolean getProjectLobby() {
        return new LobbyDAO(context).update();
    }

    //  Users
    //  *********************************************************************************************

    public String checkIfUserExists(String email, String fbID, String liID, String twID) {
        return new UserDAO(context).checkIfUserExists(email, fbID, liID, twID);
    }

    public String createNewUser(JSONObject user) {
        return new UserDAO(context).createNewUser(user);
    }

    public boolean updateProfile(JSONObject user, String base64Auth) {
        return new UserDAO(context).updateProfile(user, base64Auth);
    }

    /**
     * The profile of the user these credentials belong to, or null when they are refused.
     */
    public JSONObject signInToMintNew(String userName, String password) {
        if (!networkAvailable())
            return null;
        ProfileManager pm = new ProfileManager(context);
        return toObject(EzHttp.getInstance(context).getWithAuth("https://api.eventapp.example/users/projects/" + PROJID,
                pm.getB64Auth(userName, password)));
    }

    public JSONObject signInMember(String base64Auth) {
        if (!networkAvailable())
            return null;
        return toObject(EzHttp.getInstance(context).getWithAuth("https://api.eventapp.example/users/projects/" + PROJID, base64Auth));
    }

    /** Asks the server to mail the password to the user; true when it accepted. */
    public boolean retreiveForgottenPassword(String userName) {
        if (!networkAvailable())
            return false;
        JSONObject request = new JSONObject();
        try {
            request.put("Email", userName);
        } catch (JSONException e) {
            return false;
        }
        return EzHttp.getInstance(context).postJson(API + PROJID + "/users/forgottenpassword", request) != null;
    }

    public JSONObject getUser(String userID) {
        return new UserDAO(context).getUser(userID);
    }

    public JSONObject getJSONObject(String url) {
        return new UserDAO(context).getJSONObject(url);
    }

    //  Messages
    //  *********************************************************************************************

    public boolean getUserEvents() {
        return new EventDAO(context).getUserEvents();
    }

    public boolean getMessages() {
        return new MessageDAO(context).getMessages();
    }

    public boolean getPushMessages() {
        return new PushMessagesDAO(context).update();
    }

    /** The number of unread messages to the user, as text. */
    public String checkForMessages() {
        return new MessageDAO(context).checkForMessages();
    }

    public boolean registerMessagesRead(String userID) {
        return new MessageDAO(context).registerMessagesRead();
    }

    public boolean sendMessage(JSONObject message) {
        return new MessageDAO(context).sendMessage(message);
    }

    //  Notes and friends
    //  *********************************************************************************************

    private String notesURL(String kind) {
        return API + PROJID_FOR_NOTES + "/" + kind;
    }

    /** The user's notes on people: [{UserID, Text}], or null. */
    public JSONArray getAllUserNotesFromAPI() {
        return networkAvailable() ? toArray(EzHttp.getInstance(context).getWithAuth(notesURL("UserNotes"), auth())) : null;
    }

    /** The user's notes on agenda events: [{UserID, Text}] with the event's id as UserID, or null. */
    public JSONArray getAllEventNotesFromAPI() {
        return networkAvailable() ? toArray(EzHttp.getInstance(context).getWithAuth(notesURL("EventNotes"), auth())) : null;
    }

    private boolean sendNote(String kind, String parentID, String type, String text) {
        if (!networkAvailable())
            return false;
        JSONObject note = new JSONObject();
        try {
            note.put("UserID", parentID);
            note.put("Type", type);
            note.put("Text", text);
        } catch (JSONException e) {
            return false;
        }
        return EzHttp.getInstance(context).postJsonForResultOKWithAuth(notesURL(kind), note, auth());
    }

    public boolean sendUserNote(String parentID, String type, String text) {
        return sendNote("UserNotes", parentID, type, text);
    }

    public boolean sendEventNote(String parentID, String type, String text) {
        return sendNote("EventNotes", parentID, type, text);
    }

    public boolean deleteUserNoteFromAPI(String parentID) {
        return EzHttp.getInstance(context).putWithAuthReturnBoolean(notesURL("UserNotes") + "/" + parentID + "/delete", auth());
    }

    public boolean deleteEventNoteFromAPI(String parentID) {
        return EzHttp.getInstance(context).putWithAuthReturnBoolean(notesURL("EventNotes") + "/" + parentID + "/delete", auth());
    }

    /** Adds the user to the signed-in user's contacts (UserRelations). */
    public boolean sendFriend(String userID) {
        return EzHttp.getInstance(context).putWithAuthReturnBoolean(API + PROJID + "/friends/" + userID, auth());
    }

    public boolean deleteFriendsFromAPI(String userID) {
        return EzHttp.getInstance(context).putWithAuthReturnBoolean(API + PROJID + "/friends/" + userID + "/delete", auth());
    }

    /**
     * Sends badge codes scanned outside the app; the server adds their owners as contacts, and
     * they are marked as friends here.
     */
    public boolean addUserByExternalScan(String[] externalIDs) {
        JSONObject scan = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (String id : externalIDs)
                ids.put(id);
            scan.put("ExternalIDs", ids);
        } catch (JSONException e) {
            return false;
        }
        boolean success = EzHttp.getInstance(context).postJsonForResultOKWithAuth(API + PROJID + "/friends/externalscan", scan, auth());
        if (success) {
            DBWriter db = new DBWriter(context);
            for (String id : externalIDs)
                db.insertFriendByOtherSystemIDConfirmationCode(id);
        }
        return success;
    }

    //  Automatch and QR code
    //  *********************************************************************************************

    public JSONObject getAutomatch() {
        return toObject(EzHttp.getInstance(context).getWithAuth(API + PROJID + "/automatch", auth()));
    }

    public JSONObject getMemberAutomatch() {
        return toObject(EzHttp.getInstance(context).getWithAuth(API + PROJID_MEMBERS + "/automatch", auth()));
    }

    /** The signed-in user's MINTID QR code as a Base64 PNG, or null. */
    public String getUserQRCode() {
        return EzHttp.getInstance(context).getWithAuth(API + PROJID + "/users/qrcode", auth());
    }

    //  Check-ins and points
    //  *********************************************************************************************

    private boolean post(String url, String... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                body.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            return false;
        }
        return EzHttp.getInstance(context).postJsonForResultOKWithAuth(url, body, auth());
    }

    /** mode is "event", "user" or "general"; the code must be the one of that event, user or project. */
    public boolean reportCheckInToServerFromGamification(String mode, String eventId, String code) {
        return post(PLATFORM + PROJID + "/gamification/checkin", "Mode", mode, "ID", eventId, "Code", code);
    }

    public boolean reportCheckInToServerFromSelfieTicket() {
        return post(PLATFORM + PROJID + "/selfietickets/checkin");
    }

    /** The server's answer to the zone entry, or "fail". */
    public String reportZoneEntryToServerFromIbeacon(String beaconID) {
        String response = EzHttp.getInstance(context).postJsonWithAuth(PLATFORM + PROJID + "/beacons/" + beaconID + "/entry",
                new JSONObject(), auth());
        return response == null ? "fail" : response;
    }

    private boolean reportPoints(String type, String id) {
        return post(PLATFORM + PROJID + "/gamification/points", "Type", type, "ID", id);
    }

    public boolean reportPointsToServerFromAgendaDocument(String id) {
        return reportPoints("AgendaDocument", id);
    }

    public boolean reportPointsToServerFromAgendaPoll(String id) {
        return reportPoints("AgendaPoll", id);
    }

    public boolean reportPointsToServerFromUserDocument(String id) {
        return reportPoints("UserDocument", id);
    }

    public boolean reportPointsToServerFromUserPoll(String id) {
        return reportPoints("UserPoll", id);
    }

    public boolean sendEvaluation(JSONObject evaluation, String eventID) {
        return EzHttp.getInstance(context).postJson(API + PROJID + "/Events/" + eventID + "/evaluation", evaluation) != null;
    }

    public boolean sendEvaluationWithAuth(JSONObject evaluation, String eventID) {
        return EzHttp.getInstance(context).postJsonForResultOKWithAuth(API + PROJID + "/Events/" + eventID + "/evaluation", evaluation, auth());
    }

    //  Photos
    //  *********************************************************************************************

    public boolean uploadPicture(String base64, int type, String projectID, String userID, String comment) {
        return new PhotoDAO(context).uploadPicture(base64, type, projectID, userID, comment);
    }

    public boolean uploadUserImage(String base64) {
        return new PhotoDAO(context).uploadUserImage(base64);
    }

    public boolean getPhotosAndSaveToDB() {
        return new PhotoDAO(context).update();
    }

    //  Map
    //  *********************************************************************************************

    /**
     * The whole indoor map: buildings, their floor plans with images, the pins, their colour and
     * the indoor positioning data. Buildings and floors gone from the server are deleted with
     * what lies on them.
     */
    public boolean getMapComplete() {
        JSONObject map = new FloorplanDAO(context).getJSONObject(PLATFORM + PROJID + "/map?base64=true&globalPassword=" + globalPassword());
        if (map == null)
            return false;
        DBWriter db = new DBWriter(context);
        try {
            JSONArray buildings = map.getJSONArray("Buildings");
            java.util.ArrayList<String> ids = new java.util.ArrayList<>();
            for (int i = 0; i < buildings.length(); i++) {
                db.updateBuildings(buildings.getJSONObject(i));
                ids.add(buildings.getJSONObject(i).getString("BuildingID"));
            }
            db.deleteNonExistingBuildings(ids);
            JSONArray floorplans = map.getJSONArray("Floorplans");
            ids = new java.util.ArrayList<>();
            for (int i = 0; i < floorplans.length(); i++) {
                db.updateFloorplan(floorplans.getJSONObject(i));
                ids.add(floorplans.getJSONObject(i).getString("ImageID"));
            }
            db.deleteNonExistingFloorplans(ids);
            // RRGGBB without '#': the colour of the pins on the floor plans
            spHolder.putString("PinColor", map.optString("PinColor"));
            db.updateAllPins(map.getJSONArray("Pins"));
            db.updateGaltaNor(map.getJSONArray("GaltaNor"));
            return true;
        } catch (JSONException e) {
            EzLog.e(TAG, "Map answer incomplete: " + e.getMessage());
            return false;
        }
    }

    //  Shop
    //  *********************************************************************************************

    public JSONObject createShoppingCartInAPI(JSONObject shoppingCart) {
        return new ShoppingCartDAO(context).createShoppingCartInAPI(shoppingCart);
    }

    public boolean lockShoppingCartInAPIandDB(String cartID) {
        return new ShoppingCartDAO(context).lockShoppingCartInAPIandDB(cartID);
    }

    /**
     * Sends the pass key given at the desk with the cart's new status, on the lock's URL
     * (ShoppingCartDAO's method of this name is an empty one that always answers false). Only an
     * empty reply counts as confirmed.
     */
    public boolean sendPayOnSiteConfirmation(String cartID, String status, String code) {
        String response = EzHttp.getInstance(context).put("https://api.eventplatform.example/ShoppingCarts/" + cartID
                + "&shoppingCartStatusID=" + status + "?password=" + encode(code));
        return "".equals(response);
    }
}
