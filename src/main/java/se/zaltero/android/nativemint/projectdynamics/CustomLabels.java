/*
 * Stores server-sent label text in shared preferences and looks it up by the numeric id of a
 * FragmentLabel or by a name string. When the stored text does not parse as JSON, the lookups fall
 * back to a built-in default list. setCustomLabels writes the array as a string, and
 * getCustomLabel and getCustomLabel2 parse it again on every call. User-type words are written by
 * setUserTypeLables under separate per-word keys, while getCustomUserLable reads a JSON object
 * under its own key and falls back to getUserLabelDefaults.
 */
package se.zaltero.android.nativemint.projectdynamics;

import android.content.Context;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that saves the custom labels received and is used to retrieve them by id or name.
 */
public class CustomLabels {
    private final String TAG = getClass().getSimpleName();
    private EzSPHolder spHolder;
    /**
     * Preference key under which setCustomLabels stores the label array as a JSON string.
     */
    private final String SP_CUSTOM_LABELS = "CustomLabels";
    /**
     * Preference key read by getCustomUserLable, expected to hold an object with a "UserType"
     * array of Key/Value entries.
     */
    private final String SP_CUSTOM_USER_LABELS = "CustomUserLabels";

    /**
     * Each constant carries the number matched against an entry's "TextLableID". The numbers skip
     * 6, 35, 53 and 73, so ordinal() never stands in for getLabelId.
     */
    public enum FragmentLabel {
        AGENDA_MY(1),
        SPEAKERS(2),
        LOGIN(3),
        MY_PROFILE(4),
        PEOPLE(5),
        EXHIBITORS(7),
        MESSAGES(8),
        BUSINESS_CARDS(9),
        SPEAKER_DETAIL_ABOUT(10),
        SPEAKER_DETAIL_SPEAKS_AT(11),
        AGENDA_DETAIL_SPEAKERS(12),
        SEARCH_PEOPLE_ATTENDEES(13),
        SEARCH_PEOPLE_EXHIBITORS(14),
        AUTOMATCH_INTERESTS(15),
        AUTOMATCH_ATTENDEES(16),
        AUTOMATCH_EVENTS(17),
        AUTOMATCH_SPEAKERS(18),
        AUTOMATCH_EXHIBITORS(19),
        POLL(20),
        AGENDA_DOCUMENT(21),
        SPEAKER_DOCUMENT(22),
        INFO_DOCUMENT(23),
        USER_DOCUMENT(24),
        LEFT_MENU(25),
        RIGHT_MENU_SESSION_NOTES(26),
        RIGHT_MENU_USER_NOTES(27),
        RIGHT_MENU_NOTIFICATIONS(28),
        RIGHT_MENU_LOGOUT(29),
        RIGHT_MENU_GUEST(30),
        AGENDA_UPCOMING_EVENT(31),
        CONNECT_EDIT_PROFILE(32),
        LOGIN_LOGIN_BY(33),
        LOGIN_FILL_IN_FORM_BELOW(34),
        LOGIN_RETURN_TO_STARTPAGE(36),
        DETAIL_VIEWS_MENU_WRITE_A_NOTE(37),
        DETAIL_VIEWS_MENU_EDIT_NOTE(38),
        DETAIL_VIEWS_MENU_SEND_MESSAGE(39),

        DETAIL_VIEWS_MENU_ADD_TO_BUSINESS_CARDS(40),
        DETAIL_VIEWS_MENU_REMOVE_FROM_BUSINESS_CARDS(41),
        DETAIL_VIEWS_MENU_ADD_TO_CONTACTS(42),
        DETAIL_VIEWS_MENU_EVALUATION(43),
        DETAIL_VIEWS_MENU_ADD_TO_CALENDAR(44),
        DETAIL_VIEWS_MENU_ADD_TO_MY_AGENDA(45),
        DETAIL_VIEWS_MENU_REMOVE_FROM_MY_AGENDA(46),
        DETAIL_VIEWS_MENU_SHOW_PINS(47),
        DETAIL_VIEWS_MENU_HIDE_PINS(48),
        DETAIL_VIEWS_MENU_CHOOSE_MAP(49),
        DETAIL_VIEWS_MENU_FIND_EXHIBITOR(50),
        DETAIL_VIEWS_MENU_FIND_SEMINAR(51),
        DETAIL_VIEWS_MENU_BUSINESS_CARD_ADDED(52),
        DETAIL_VIEWS_MENU_MESSAGE_SENT(54),

        ATTENDEE_LIST_COMPANY(55),
        ATTENDEE_LIST_POSITION(56),
        EXHIBITOR_LIST_BOOTH(57),
        EXHIBITOR_LIST_LOCATION(58),
        SPEAKER_LIST_COMPANY(59),
        SPEAKER_LIST_POSITION(60),
        LOGIN_SIGN_IN(61),
        LOGIN_CREATE(62),
        QR_CODE(63),
        LEFT_MENU_GUIDES(64),
        LEFT_MENU_PUSHMESSAGE(65),
        LEFT_MENU_SPEAKERS(66),
        LEFT_MENU_REFRESHDATA(67),
        RIGHT_MENU_HOMEPAGE(68),
        RIGHT_MENU_CANCEL(69),

        EXHIBITOR_DETAILS_BOOK_A_MEETING(70),
        EXHIBITOR_DETAILS_SHOW_OFFER(71),
        PROFILE(72),
		AUTOMATCH_OFFERS(74),
		AUTOMATCH_EVENTS_2(75),
		AUTOMATCH_OFFERS_2(76),
		ADD_POINTS(77)
        ;


        private int labelId;

        FragmentLabel(int index){
            labelId = index;
        }

        public int getLabelId() {
            return labelId;
        }
    }

    /**
     * Ids matched against the "Key" of user-type entries; they are the same numbers as the switch
     * cases in setUserTypeLables (0, 1, 3), and 2 has no constant.
     */
    public enum UserLabel{
        PEOPLE(0),
        EXHIBITOR(1),
        SPEAKER(3);

        private int labelId;

        UserLabel(int labelId){
            this.labelId = labelId;
        }

        public int getLabelId() {
            return labelId;
        }
    }

    public enum SpeakerDetailLabel{
        ABOUT,
        AGENDA_ACTION
    }

    public CustomLabels(Context context) {
        spHolder = new EzSPHolder(context);
    }


    /**
     * Replaces any previously stored array with the full string form of labels and logs that
     * content; labels must be non-null because toString is called on it.
     */
    public void setCustomLabels(JSONArray labels){
        Log.i("CUSTOMLABELS", "CustomLabels " + labels.toString());
        spHolder.putString(SP_CUSTOM_LABELS, labels.toString());
    }

     /**
     * Get the label that corresponds to the enum FragmentLabel sent in as parameter.
     *
     * @param fragmentLabel The wanted label.
     * @return The label to be displayed
     */
    public String getCustomLabel(FragmentLabel fragmentLabel) {
        JSONArray customLabels = null;
        try{
            // Any JSONException while parsing the stored text switches to getDefaultCustomLabels,
            // which covers only ten ids.
            customLabels = new JSONArray(spHolder.getString(SP_CUSTOM_LABELS));
        }catch(JSONException e){
            customLabels = getDefaultCustomLabels();
        }

        try {
            // Linear scan that returns the first entry whose id matches; for example, SPEAKERS (id
            // 2) against the defaults returns "Speakers". An entry lacking "TextLableID" or
            // "Lable" throws, which ends the whole scan and leads to the empty result.
            for (int i = 0; i < customLabels.length(); i++) {
                JSONObject entry = customLabels.getJSONObject(i);

                int textLabelID = entry.getInt("TextLableID");
                if(textLabelID == fragmentLabel.getLabelId()) {
                    //This is the wanted label
                    return entry.getString("Lable");
                }
            }
        } catch (JSONException e) {
            EzLog.e(TAG, "Failed to create a JSONArray from shared preferences.");
            e.printStackTrace();
        }
        // Reached when nothing matched or the scan failed; for example, LOGIN (id 3) is absent
        // from the defaults, so it gives "".
        EzLog.e(TAG, "Failed to find the custom label with id " + fragmentLabel.getLabelId());
        return "";
    }

    /**
     * Uses the same stored array and default fallback, but matches "LabelName" ignoring case, so
     * "speakers" finds an entry named "Speakers". Default entries carry no "LabelName", so with
     * the fallback the first getString throws and the result is "". Unlike getCustomLabel, a miss
     * is not logged.
     */
    public String getCustomLabel2(String label) {
        JSONArray customLabels = null;
        try{
            customLabels = new JSONArray(spHolder.getString(SP_CUSTOM_LABELS));
        }catch(JSONException e){
            customLabels = getDefaultCustomLabels();
        }

        try {
            for (int i = 0; i < customLabels.length(); i++) {
                JSONObject entry = customLabels.getJSONObject(i);

                int textLabelID = entry.getInt("TextLableID");
				String labelID = entry.getString("LabelName");
				if(labelID.equalsIgnoreCase(label)) {
                    //This is the wanted label
                    return entry.getString("Lable");
                }
            }
        } catch (JSONException e) {
            EzLog.e(TAG, "Failed to create a JSONArray from shared preferences.");
            e.printStackTrace();
        }
        return "";
    }

//   ======================== LABELS FOR USER TYPES ======================================================================================

    /**
     * Sets the labels for all UserTypes.
     *
     * @param labels The array of labels.
     */
    public void setUserTypeLables(JSONArray labels){
        // Each entry has its own try, so a malformed entry is logged and skipped while the
        // remaining entries are still stored.
        for (int i = 0; i < labels.length(); i++) {
            try {
                JSONObject label = labels.getJSONObject(i);
                int userType = label.getInt("Key");

                // Keys other than 0, 1 and 3 store nothing; the singular and plural preference
                // keys receive the same "Value".
                switch (userType){
                    case 0:
                        spHolder.putString("wordPeople", label.getString("Value"));
                        spHolder.putString("wordPeoples", label.getString("Value"));
                        break;

                    case 1:
                        spHolder.putString("wordExibitor", label.getString("Value"));
                        spHolder.putString("wordExibitors", label.getString("Value"));
                        break;

                    case 3:
                        spHolder.putString("wordSpeaker", label.getString("Value"));
                        spHolder.putString("wordSpeakers", label.getString("Value"));
                        // The speaker case also stores the fixed action word "SPEAKS", whatever
                        // the input holds.
                        spHolder.putString("wordSpeakerAction", "SPEAKS");
                        break;
                }

            } catch (JSONException e) {
                EzLog.e(TAG,"Failed to set custom labels for user types");
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the label that corresponds to the enum UserLabel sent in as parameter.
     *
     * @param userLabel The wanted label.
     * @return The label to be displayed
     */

    public String getCustomUserLable(UserLabel userLabel){
        JSONObject customUserLabels;
        try{
            // If the stored text does not parse, the defaults "Visitor", "Exhibitor" and "Speaker"
            // are used instead.
            customUserLabels = new JSONObject(spHolder.getString(SP_CUSTOM_USER_LABELS));
        }catch(JSONException e) {
            customUserLabels = getUserLabelDefaults();
        }
        try {
            // A missing "UserType" array or a malformed entry returns null, which differs from the
            // "" returned when no Key matches; for example, SPEAKER (id 3) against the defaults
            // returns "Speaker".
            JSONArray userTypeArray = customUserLabels.getJSONArray("UserType");

            for (int i = 0; i < userTypeArray.length(); i++) {
                JSONObject entry = userTypeArray.getJSONObject(i);

                int id = entry.getInt("Key");
                if(id == userLabel.getLabelId()) return entry.getString("Value");
            }
        }catch (JSONException e) {
            EzLog.e(TAG, "Failed to create a JSONArray from shared preferences.");
            e.printStackTrace();
            return null;
        }
        EzLog.e(TAG, "Failed to find the custom label with id " + userLabel.getLabelId());
        return "";
    }

    /**
     * Default custom labels used as backup if set labels fails.
     * @return default labels as a JSONArray.
     */
    public JSONArray getDefaultCustomLabels(){
        // "Speakers" and "Exhibitors" each appear twice, under ids 2 and 18 and under ids 7 and
        // 19; every id not listed here resolves to "".
        JSONArray defaultLabels = new JSONArray();
        defaultLabels.put(getFrgamentLabelObject("My Agenda", FragmentLabel.AGENDA_MY.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Speakers", FragmentLabel.SPEAKERS.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("My Profile", FragmentLabel.MY_PROFILE.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Attendees", FragmentLabel.PEOPLE.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Exhibitors", FragmentLabel.EXHIBITORS.getLabelId()));

        defaultLabels.put(getFrgamentLabelObject("Messages", FragmentLabel.MESSAGES.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Visitors", FragmentLabel.AUTOMATCH_ATTENDEES.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Events", FragmentLabel.AUTOMATCH_EVENTS.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Speakers", FragmentLabel.AUTOMATCH_SPEAKERS.getLabelId()));
        defaultLabels.put(getFrgamentLabelObject("Exhibitors", FragmentLabel.AUTOMATCH_EXHIBITORS.getLabelId()));
        return defaultLabels;
    }

    /**
     * Builds one entry in the shape the lookups read; "TextLableGroupID" is always 1 and is read
     * by neither lookup in this class.
     */
    private JSONObject getFrgamentLabelObject(String label, int labelID){
        JSONObject fragmentLabelObject = new JSONObject();
        try {
            fragmentLabelObject.put("Lable", label);
            fragmentLabelObject.put("TextLableGroupID", 1);
            fragmentLabelObject.put("TextLableID", labelID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fragmentLabelObject;
    }

    /**
     * Wraps the three entries in an object under "UserType", the same shape getCustomUserLable
     * expects from the stored text.
     */
    private JSONObject getUserLabelDefaults(){
        JSONObject defaultUserTypes = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            jsonArray.put(getUserLabelObject(UserLabel.PEOPLE.getLabelId(), "Visitor"));
            jsonArray.put(getUserLabelObject(UserLabel.EXHIBITOR.getLabelId(), "Exhibitor"));
            jsonArray.put(getUserLabelObject(UserLabel.SPEAKER.getLabelId(), "Speaker"));
            defaultUserTypes.put("UserType", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultUserTypes;

    }

    /**
     * Produces {"Key": id, "Value": label}, the entry shape that getCustomUserLable scans.
     */
    private JSONObject getUserLabelObject(int id, String label){
        JSONObject userLabelObject = new JSONObject();

        try {
            userLabelObject.put("Key", id);
            userLabelObject.put("Value", label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userLabelObject;
    }


}
