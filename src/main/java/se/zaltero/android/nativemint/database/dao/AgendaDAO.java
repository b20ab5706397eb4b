/*
 * Keeps the local agenda table in step with the project's event list from the REST API. The
 * response is an array of per-day arrays of event objects. updateInDB removes local events whose
 * EventID is no longer listed, rebuilds the agenda date fragments from the same response, then
 * stores each day's events with a dayno index. The table schema, column names and REST URL are
 * defined here, while fetching, the spHolder store and the _db writer come from DAOBase.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.fragments.FragmentGenerator;

public class AgendaDAO extends DAOBase {

    public static final String TABLE = "AgendaTable";

    //Base keys
    public static final String ID_LOCAL = "_id";
    public static final String ID = "EventID";

    // fields
    public static final String HEADER = "ShortName";
    public static final String DESCRIPTION = "Description";
    public static final String TIME_START = "StartTime";
    public static final String TIME_END = "EndTime";
    public static final String DAYNO = "DayNumber";
    public static final String INTERESTS = "Interests";
    public static final String CATEGORIES = "Categories";
    public static final String CATEGORY = "Category";
    public static final String SPEAKERS = "Speakers";
    public static final String IS_MY = "isMyAgenda";
    public static final String AUTOMATCH = "isAutomatch";
    public static final String LOCATION = "Location";
    public static final String POLL_WEBLINK = "PollWebLink";
    public static final String DOCUMENT_WEBLINK = "DocumentLink";
    public static final String SHOWONDASHBOARD = "ShowOnDashboard";
    public static final String CHECKINEVENT = "ShowCheckIn";
    public static final String TRACKS = "Tracks";
    public static final String SPEAKERNAMES = "SpeakerNames";
    public static final String PROJECTID = "ProjectID";
    public static final String MODERATORS = "Moderators";
    public static final String MODERATORNAMES = "ModeratorNames";
    public static final String LONGNAME = "LongName";
    public static final String LATLONG = "latLong";
    public static final String LASTCHANGED = "LastChanged";
    public static final String IMAGE = "Image";
    public static final String BOOKABLE = "Bookable";
    public static final String MAPLOCATIONS = "pinArray";

    //Create table statement
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE + " (" +
                    ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID + " TEXT, " +
                    HEADER + " TEXT, " +
                    DESCRIPTION + " TEXT, " +
                    TIME_START + " TEXT, " +
                    TIME_END + " TEXT, " +
                    DAYNO + " TEXT, " +
                    INTERESTS + " TEXT, " +
                    CATEGORIES + " TEXT, " +
                    CATEGORY + " TEXT, " +
                    SPEAKERS + " TEXT, " +
                    IS_MY + " TEXT, " +
                    AUTOMATCH + " TEXT, " +
                    LOCATION + " TEXT, " +
                    POLL_WEBLINK + " TEXT, " +
                    DOCUMENT_WEBLINK + " TEXT, " +
                    SHOWONDASHBOARD + " TEXT, " +
                    CHECKINEVENT + " TEXT, " +
                    TRACKS + " TEXT, " +
                    SPEAKERNAMES + " TEXT, " +
                    PROJECTID + " TEXT, " +
                    MODERATORS + " TEXT, " +
                    MODERATORNAMES + " TEXT, " +
                    LONGNAME + " TEXT, " +
                    LATLONG + " TEXT, " +
                    LASTCHANGED + " TEXT, " +
                    IMAGE + " TEXT, " +
                    BOOKABLE + " TEXT, " +
                    MAPLOCATIONS + " TEXT);";

    public AgendaDAO(Context context) {
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {
        // The global password is read from shared preferences and appended to the query, and
        // lastUpdate is fixed at 0 rather than taken from the stored last-changed value.
        String globalPassword = spHolder.getString(SPConstants.GLOBAL_PASSWORD);
        return "https://api.eventapp.example/Projects/" +
                RESTManager.PROJID + "/Events?lastUpdate=" +
                0 + "&globalPassword=" + globalPassword;
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

        //Lists for all unique ID's
        ArrayList<String> agendaIDsFromApi = new ArrayList<>();

        // This first pass gathers every EventID across all days; if a JSONException interrupts it,
        // the IDs collected up to that point are still used for the deletion below.
        try{
            for(int i = 0 , x = jsonArray.length(); i<x; i++){
                JSONArray array = jsonArray.getJSONArray(i);

                for (int y = 0, z = array.length(); y < z ; y++) {
                    JSONObject tObj = array.getJSONObject(y);
                    agendaIDsFromApi.add(tObj.getString(ID));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        _db.deleteNonExistingAgendas(agendaIDsFromApi);

        // Old agenda fragments are dropped before new ones are written, and the FragmentGenerator
        // reads the events before the dayno values are added below.
        _db.deleteAgendaFragments();

        // Update the agenda date fragments
        JSONArray newAgendaDateFragments = new FragmentGenerator(context).generateAgendaFragmentsDates(jsonArray);
        _db.updateFragments(newAgendaDateFragments);

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray subList = jsonArray.getJSONArray(i);
                for (int y = 0, z = subList.length(); y < z; y++) {
                    EzLog.v(TAG, "Inserting event.");
                    JSONObject tObj = subList.getJSONObject(y);
                    // dayno is the zero-based index of the day array, so events in the third inner
                    // array get "2"; this changes the objects inside jsonArray itself.
                    tObj.put("dayno", String.valueOf(i));
                }
                // Each day's events are written as one batch once all of them carry their dayno.
                _db.updateAllAgendas(subList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateInDB(JSONObject jsonObject) {
        // Not needed here
    }

    @Override
    public boolean update() {
        // Passes ResponseJSON.ARRAY to the base class's updateDBFromAPI and returns its result.
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }

    @Override
    public void deleteIdArray(JSONArray idArray) {
        ArrayList<String> idArrayList = new ArrayList<>();

        for(int i = 0; i < idArray.length(); i++){
            try {
                // Each ID is read as an int and stored as a string to match the TEXT EventID
                // column, so [12, 15] becomes "12" and "15"; entries that are not ints are logged
                // and skipped.
                idArrayList.add(String.valueOf(idArray.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this._db.deleteArray(TABLE, ID, idArrayList);
    }

}
