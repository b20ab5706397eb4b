package se.zaltero.android.nativemint.database;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Conversation;
import se.zaltero.android.nativemint.adapters.Adapter_Home_Event_List;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.fragments.Fragment_Person_Detail_MapView;

/**
 * Holds SharedPreferences key names (the final strings) next to process-wide mutable state (the
 * non-final statics). The statics exist only in memory, so they return to their initial values
 * whenever the process restarts.
 */
public class SPConstants {

    // Name of shared preferences holder
    public static String SpHolderName = "mint";

    //Key for sharedpreferneces versionCode
    public static String versionCode = "versionCode";

    // Key for sharedpreferneces updateAppNewVersionCode
    public static String updateAppNewVersionCode = "updateAppNewVersionCode";

    // Key for current event ID
    public static final String CURRENT_CALENDAR_EVENT_ID = "currentCalendarEventID";

    //key for fragment personAdressMap
    public static Fragment_Person_Detail_MapView FRAGMENTPERSONADDRESSMAP = null;

    // Key for last notificationID received
    public static String LASTNOTIFICATIONID = "";

    //Key for checking if the user has requested bluetooth
    public static final String HAS_REQUESTED_BLUETOOTH = "hasRequestedBluetooth";

    // Key for last messageID received
    public static String LASTMESSAGEID = "";

    // Key for current projectID
    public static final String CURRENT_PROJECT_ID = "currentProjectID";

    // Key for current UserID
    public static final String CURRENT_PERSON_ID = "currentPersonID";

    // Key for Scan External QR Code Array
    public static final String SCAN_EXTERNAL_ARRAYS_TO_SYNC = "ScanExternalArrays";

    // User QR code image
    public static Bitmap USERQRCODE;

    //Key for syn profile image
    public static final String SYNC_PROFILEIMAGE = "syncProfileImage";

    //Key for download users on first login
    public static final String USERDONWLOADONLOGIN = "usersDownloadOnLogin";

    //Key for link images for SCAN_IMAGE
    public static final String SYNC_QRSCAN_EXTERNAL = "syncExternalScan";

    //Key for getting selfies from module
    public static final String CHECKIN_SELFIETICKET = "checkInSelfieTicket";

    //Key for checking if the user is qualified for selfie
    public static final String HAS_SELFIETICKET = "hasSelfieTicket";

    //Project ID of the King app
    public static final String KINGPROJECTID = "1451";

    //Key for checking if this is the King app
    public static final String ISKINGAPP = "isKingApp";

    //Key for checking if the project has a discount ticket
    public static final String HAS_DISCOUNT_TICKET = "hasDiscountTicket";

    //Key for gamification check-in
    public static final String CHECKIN_GAMIFICATION = "checkInGamification";

    // Key first time download or not
    public static boolean ISFIRSTTIMEDOWNLOAD = true;

    // Key for checking if last update was successful
    public static String LASTSUCCESSUPDATE = "";

    // Key for checking if list loaded in until floor loaded
    public static final String LOADED_MAP = "LoadedMap";

    // Key for items that has been downloaded once
    public static final String HAS_LOADED_ONCE = "HasLoadedOnce";

    //Key for lobbby
    public static JSONObject LOBBYDATA = new JSONObject();

    // Key for ZONES
    public static final String HAS_ZONES = "hasZones";

    // Key for SEARCH AGENDA event shoping cart step 1
    public static final String SHOPPING_CARTLOCKED_ID = "shoppingCartLocked";

    // Key for Search History
    public static final String USERSEARCH_AGENDA_WORDS = "userSearchAgendaWords";
    /**
     * Search history is stored under separate keys for words, categories and locations, and agenda
     * history is kept apart from person history.
     */
    public static final String USERSEARCH_AGENDA_CATEGORIES = "userSearchAgendaCategories";
    public static final String USERSEARCH_AGENDA_LOCATIONS = "userSearchAgendaLocations";

    public static final String USERSEARCH_PERSON_WORDS = "userSearchPersonWords";
    public static final String USERSEARCH_PERSON_CATEGORIES = "userSearchPersonCategories";
    public static final String USERSEARCH_PERSON_LOCATIONS = "userSearchPersonLocations";

    // Key for Parse Push
    public static final String PARSEPUSH_APPID = "ParsePushAppID";
    public static final String PARSEPUSH_CLIENTKEY = "ParsePushClientKey";

    // Key for Flurry
    public static String FLURRYAPIKEY = "";

    // Key for ISSACOAPP
    public static boolean ISSACOAPP = false;

    // Key for GAMIFICATION
    public static boolean HASGAMIFICATIONMODULE = false;

    // Key for GAMIFICATIONHEADERNAME
    public static String GAMIFICATIONHEADERNAME = "";

    /**
     * Set at runtime and never persisted, so it is false again after a process restart.
     */
    public static boolean NOTIFICATIONOPENED = false;

    // Key for NOTIFICATIONPAYLOAD
    public static boolean NOTIFICATIONRECEIVED = false;

    // Key for NOTIFICATIONTYPE
    public static String NOTIFICATIONTYPE = "";

    // Key for SEARCH PERSON event
    public static final String SEARCH_PERSON_ACTIVE = "SearchPersonActive";

    // Key for SEARCH AGENDA event
    public static final String SEARCH_AGENDA_ACTIVE = "SearchAgendaActive";

    // Key for NOTIFICATIONPAYLOAD
    public static String NOTIFICATIONTITLE = "";

    // Key for NOTIFICATIONPAYLOAD
    public static String NOTIFICATIONMESSAGE = "";

    // Key for NOTIFICATIONPAYLOAD
    public static String NOTIFICATIONURL = "";

    // Key for DATABASEVERSIONINCREASED
    public static boolean DATABASEVERSIONINCREASED = false;

    // Key for ONESIGNALDEBUG
    public static boolean HASSENTONESIGNALTAGSUSER = false;

    // Key for ONESIGNALDEBUG
    public static boolean HASSENTONESIGNALTAGSPROJECTID = false;

    // Key for LEFTMENU_EXPANDEDGROUPPOSITION
    public static ArrayList<String> LEFTMENU_EXPANDEDGROUPPOSITION = new ArrayList<>();

    // Shared adapter instances
    public static Adapter_Person ADAPTERPERSON;
    /**
     * These are null until some code assigns them, so check for null before use.
     */
    public static Adapter_Automatch_Person ADAPTERAUTOMATCHPERSON;
    public static Adapter_Agenda ADAPTERAGENDA;
    public static Adapter_Home_Event_List ADAPTERHOMEEVENTLIST;
    public static Adapter_Conversation ADAPTERCONVERSATION;

    // Key for sorting order of different user types
    public static final String SORTORDER_USERTYPES = "sortOrderUSerTypes";

    // Key for loading users
    public static final String IS_LOADING_USERS = "isLoadingUsers";

    // Key for agenda has locations
    public static final String HAS_AGENDA_LOCATIONS = "HasAgendaLocations";

    // Key for agenda has exibitors booth pointer
    public static final String HAS_EXIBITORS = "HasExibitors";

    // Key for agenda has evaluation button pointer
    public static final String HAS_EVALUATION = "HasEvaluation";

    // Key for agenda has categories
    public static final String HAS_CATEGORIES = "HasCategories";

    // Key for agenda has interests
    public static final String HAS_INTERESTS = "HasInterests";

    // Key for sponsor or banner change intervall
    public static final String SPONSOR_CHANGE_INTERVALL = "BannerChangeIntervall";

    // Key for sync businesscards
    public static final String SYNC_BUSINESSCARDS = "syncBusinesscards";

    // GLOBAL PASSWORD
    public static final String GLOBAL_PASSWORD = "GlobalPassword";
    /**
     * Stored apart from GLOBAL_PASSWORD; the password itself is sent with each REST request.
     */
    public static final String GLOBAL_PASSWORD_REQUIRED = "GlobalPasswordRequired";

    /**
     * Whether the user has entered the event password; kept apart from whether a password is
     * required.
     */
    public static final String HAS_ENTERED_EVENT_PASSWORD = "HasEnteredEventPassword";

    // Keys for custom words
    public static final String WORD_EXIBITOR = "wordExibitor";
    /**
     * Each custom word has its own key for the singular and the plural form, and the speaker also
     * has an action form.
     */
    public static final String WORD_EXIBITOR_MULTI = "wordExibitors";
    public static final String WORD_PEOPLE = "wordPeople";
    public static final String WORD_PEOPLE_MULTI = "wordPeoples";
    public static final String WORD_SPEAKER = "wordSpeaker";
    public static final String WORD_SPEAKER_ACTION = "wordSpeakerAction";
    public static final String WORD_SPEAKER_MULTI = "wordSpeakers";

    // Decoded floorplan bitmaps by floor ID
    public static HashMap<String, Bitmap> MAPBITMAPLIST = new HashMap<String, Bitmap>();


    /** This is a utility function that will attempt to get back a reference to the
     * visible Activity.  This makes certain assumptions about how the Activities
     * and threads are managed internal to the Android runtime.  This is not guaranteed
     * to work.
     * <p/>
     * Finds the current Activity by using reflection to see a list of all Activities
     * in an ActivityThread. If there is more than one Activity it returns the one
     * that hasn't called onPause() yet.
     *
     * @return the {@link android.app.Activity} that is currently visible to the user.
     */
    public static Activity getActivity() {
        // Hidden framework fields are read by name. If the runtime lacks one of them, the matching
        // reflection exception is caught and null is returned.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities == null)
                return null;

            // Returns the first record whose paused flag is false, in the map's iteration order.
            // If every record is paused, the loop ends and null is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes every floorplan row into MAPBITMAPLIST, keyed by FloorID. The map is never cleared
     * here, so entries from earlier runs stay. A FloorID that repeats keeps the bitmap from its
     * last row.
     */
    public static void GENERATEMAPBITMAP(Activity activity){
        DBWriter db = new DBWriter(activity);
        EzGraphicsFactory base64Factory = new EzGraphicsFactory();
        Cursor c;
        c = db.getAllFloorplan();
        // An empty cursor adds nothing.
        if (c.moveToFirst()) {
            do {
                MAPBITMAPLIST.put(c.getString(c.getColumnIndex("FloorID")),base64Factory.decodeImageByteStringtoBitmap(c.getString(c.getColumnIndex("ImageBase64"))));
            } while (c.moveToNext());
        }
    }

    /**
     * Returns null if GENERATEMAPBITMAP has not run yet or if no floorplan has this ID.
     */
    public static Bitmap GETMAPBITMAP(String mapID){
        return MAPBITMAPLIST.get(mapID);
    }

}
