/*
 * Stores server JSON in the app's SQLite tables and reads it back as cursors or JSON objects.
 * Incoming objects and arrays are copied field by field into ContentValues. Most are written by
 * updating on an ID column and inserting only when no row matched, often inside one transaction
 * per batch. Some batches first empty their table through a remove or delete method that opens and
 * closes the database on its own. Every method goes through the single dataBase field, which each
 * open() call reassigns and close() closes. Search methods build WHERE clauses from bound ?
 * arguments or from literals passed through escapeLiteral, and splitIds, splitIdList and
 * placeholders turn comma-separated ID strings into bound IN lists.
 */
package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.List;
import se.zaltero.android.nativemint.connection.RESTManager;
import android.util.Base64;
import java.io.UnsupportedEncodingException;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each write method opens the database and closes it again before returning. Each query method
 * opens it and leaves it open, since the returned Cursor reads from it; the caller must close that
 * cursor.
 *
 * Reads and replaces the app's locally cached event data, such as pins, beacons, geofences,
 * messages and sponsor levels. Each bulk update either clears the table first or upserts by its ID
 * column, inside one transaction.
 *
 * Reads and writes the app's local database tables: selfie tickets, offers, notes,
 * exhibitor search and the project lobby.
 *
 * Writes JSON objects into local SQLite tables and returns query results as cursors. Every
 * returned cursor is left open, and the caller must close it.
 *
 * Wraps the app's SQLite tables. Write methods open the database, do their work and close it
 * again. Methods that return a Cursor open it and leave it open, because the cursor still reads
 * from it.
 */
public class DBWriter {
    /**
     * Application context; it is passed to the helper and the preference holder, and
     * emergencyWipePhotos hands it to RESTManager.
     */
    Context context;
    /**
     * Helper that supplies the database handle in open(). It is built once per DBWriter, with the
     * name from DBConstants and the version given in the constructor.
     */
    private DBCreator myDbHelper;
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Current database handle. Every open() reassigns it and close() closes it. Methods that skip
     * open(), such as getShoppingCartRowsAllActive and getSingleCursorForProduct, read through
     * whatever handle an earlier call left here.
     */
    public SQLiteDatabase dataBase;
    /**
     * Preference holder for feature flags: updateModules sets hasZones and hasSelfieTicket, and
     * resetPositionEvents clears checkInSelfieTicket and hasDiscountTicket.
     */
    EzSPHolder spHolder;

    /**
     * Building a DBWriter creates the helper but opens nothing. The database is first opened by
     * whichever method is called first.
     */
    public DBWriter(Context context) {
        this.context = context;
        myDbHelper = new DBCreator(context, DBConstants.DBNAME, null, 43);
        spHolder = new EzSPHolder(context);
    }

    /**
     * Gets the writable database. If errors when attempting to get, it gets a readable. **
     */
    public void open() throws SQLException
    {
        // A writable handle is tried first. If the helper throws SQLiteException, the readable
        // handle is used instead, and any write method called afterwards goes against that handle.
        try {
            dataBase = myDbHelper.getWritableDatabase();
            Log.i(TAG, "open() succeded. Got a writable database");
        } catch(SQLiteException ex) {
            Log.e(TAG, "Open db caught, attemting to create readable database. Exeption:" + ex.getMessage());
            dataBase = myDbHelper.getReadableDatabase();
        }
    }


    /** Closes the database**/
    public void close() {

        // Closes the shared handle without checking it. open() must have run on this instance
        // first, because dataBase is still null on a fresh one.
        dataBase.close();
        EzLog.d(TAG, "Closed database");
    }

    /**
     * Inserts a module into ModuleTable.
     */
    public void insertModule(JSONObject jsonObject) {

        // Writes one module with a plain insert and no prior lookup by ModuleID. updateModules
        // does a lookup first instead.
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("ModuleID", jsonObject.getString("ModuleID"));
            cv.put("ModuleName", jsonObject.getString("ModuleName"));
            cv.put("entryview", jsonObject.getString("entryview"));

            dataBase.insert("ModuleTable", null, cv);

            close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates GamificationTable, which holds image urls for points win icon and points added icon.
     */
    public void updateGamification(JSONObject gamificationData) {
        // A null object does nothing. The update has no WHERE clause, so it rewrites every row of
        // GamificationTable, and the insert runs only when the table is empty. Repeated calls
        // therefore keep rewriting the same row rather than adding new ones.
        if(gamificationData != null) {
            open();

            dataBase.beginTransaction();

            try {
                ContentValues cv = new ContentValues();
                cv.put("EarnPointsImage", gamificationData.getString("EarnPointsImage"));
                cv.put("PointsAddedImage", gamificationData.getString("PointsAddedImage"));

                String[] id = {"EarnPointsImage"};

                int rowsEffected = dataBase.update("GamificationTable", cv, null, null);

                if (rowsEffected == 0) {
                    dataBase.insert("GamificationTable", null, cv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // setTransactionSuccessful sits outside the try, so the transaction commits even when
            // a key was missing and nothing was written.
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();

            close();
        }
    }


    /**
     * Updates GamificationSeminarsTable which holds information about gamification seminars.
     */
    public void updateGamificationSeminar(JSONObject gamificationData) {
        // Upserts each seminar by SeminarID and stores every point value and flag as a string. The
        // batch is one transaction that is always marked successful, so seminars written before a
        // failure are kept.
        if(gamificationData != null) {
            open();

            dataBase.beginTransaction();
            int count_data = 0;

            try {


                // getString returns the text of whatever value Seminars holds. The field may
                // therefore be a JSON array or a string containing one, and either form parses
                // into seminarArray.
                String seminarArrayString =gamificationData.getString("Seminars");
                JSONArray seminarArray = new JSONArray(seminarArrayString);
                if (seminarArray != null && seminarArray.length() > 0) {

                for(int ss=0;ss< seminarArray.length();ss++){
                    JSONObject seminarObject = (JSONObject) seminarArray.get(ss);


                    try {
                        ContentValues scv = new ContentValues();
                        scv.put("SeminarID", seminarObject.getString("SeminarID"));
                        scv.put("CheckInPoints", seminarObject.getString("CheckInPoints"));
                        scv.put("DocumentPoints", seminarObject.getString("DocumentPoints"));
                        scv.put("EvaluationPoints", seminarObject.getString("EvaluationPoints"));
                        scv.put("CheckInCode", seminarObject.getString("CheckInCode"));
                        scv.put("HasCheckInPoints", seminarObject.getString("HasCheckInPoints"));
                        scv.put("HasDocumentPoints", seminarObject.getString("HasDocumentPoints"));
                        scv.put("HasEvaluationPoints", seminarObject.getString("HasEvaluationPoints"));
                        scv.put("HasPollPoints", seminarObject.getString("HasPollPoints"));
                        scv.put("PollPoints", seminarObject.getString("PollPoints"));

                        String[] id = {seminarObject.getString("SeminarID")};

                        // Matching on SeminarID overwrites a seminar that is already stored with
                        // the new point values. Only unknown IDs reach the insert.
                        int rowsEffected = dataBase.update("GamificationSeminarsTable", scv, "SeminarID = ?", id);

                        if (rowsEffected == 0) {
                            dataBase.insert("GamificationSeminarsTable", null, scv);
                            count_data = ss;
                        }
                    } catch (Exception e) {
                        // A seminar that cannot be stored is skipped.
                    }
                }




                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            count_data++;
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();

            close();
        }
    }


    /**
     * Main module management. Removes all previous modules and repopulates it with the given ones.
     */
    public void updateModules(JSONArray modulesArray) {

        // An empty array only logs and leaves the stored modules in place, so an empty reply does
        // not wipe the menu. A null array throws here.
        if(modulesArray.length() > 0) {
            // deleteAllModuleData opens and closes the database itself before the transaction
            // below begins. The delete is therefore committed on its own and is not undone if the
            // loop later fails.
            deleteAllModuleData();

            open();
            // Every module is written inside this one transaction. A JSONException from any module
            // skips setTransactionSuccessful, so all of this call's writes are rolled back
            // together.
            dataBase.beginTransaction();

            try {
                for (int i = 0; i < modulesArray.length(); i++) {

                    JSONObject module = modulesArray.getJSONObject(i);

                    ContentValues cv = new ContentValues();
                    cv.put("ModuleID", String.valueOf(module.getString("ModuleID")));

                    String name = "";
                    try {
                        name = module.getString("ModuleName");
                        if(name.equals("null") || name.equals("")) {
                            name = module.getString("ModuleName");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }

                    cv.put("ModuleName", name);
                    // CustomMenuColor passes through ensureHash, so an empty or "null" value is
                    // stored as the default grey and a bare hex value gains its leading hash.
                    cv.put("CustomMenuColor", ensureHash(module.getString("CustomMenuColor")));
                    cv.put("Sorting", module.getString("Sorting"));
                    // entryview is always written as "0" here, whatever the server sends.
                    // insertModule is the method that copies it from the JSON.
                    cv.put("entryview", "0");
                    cv.put("Icon", module.getString("Icon"));

                    String[] moduleID = {module.getString("ModuleID")};

                    int rowsEffected = dataBase.update("ModuleTable", cv, "ModuleID = ?", moduleID);

                    if (rowsEffected == 0) {

                        dataBase.insert("ModuleTable", null, cv);
                    }


                    // Module 15 is also stored under the ID 666.
                    if (String.valueOf(module.getString("ModuleID")).equals("15")) {
                        cv.put("ModuleID", "666");
                        String[] AM= {"666"};
                        int effectedRows = dataBase.update("ModuleTable", cv, "ModuleID = ?", AM);

                        if (effectedRows == 0) {

                            dataBase.insert("ModuleTable", null, cv);
                        }

                    }

                    // These flags are only ever set to true in this method. A later array without
                    // module 18 or 29 leaves an earlier true value in place.
                    if(String.valueOf(module.getString("ModuleID")).equals("18")) {
                        System.out.println("ZONES: WE HAVE ZONES!!");
                        spHolder.putBoolean("hasZones", true);
                    }

                    if(String.valueOf(module.getString("ModuleID")).equals("29")) {
                        System.out.println("SELFIE TICKET: WE HAVE SELFIE TICKET!!");
                        spHolder.putBoolean("hasSelfieTicket", true);
                    }

                    // The gamification flag is kept in a static SPConstants field rather than in
                    // spHolder.
                    if(String.valueOf(module.getString("ModuleID")).equals("30")) {
                        SPConstants.HASGAMIFICATIONMODULE = true;
                    }
                }

                // Reached only when every module parsed, so the commit covers the full set or
                // nothing.
                dataBase.setTransactionSuccessful();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // endTransaction runs on both paths. Without the success mark above, it rolls back.
            dataBase.endTransaction();

            close();
        } else {
            EzLog.e(TAG, "MODULE ARRAY WAS EMPTY! DID NOTHING.");
        }
    }

    /**
     * Ensures that a color hash is set properly.
     */
    private String ensureHash(String color) {
        // Normalises a colour string. null, "" and "null" become "#AAAAAA", and a value without a
        // leading hash gets one: "FF0000" becomes "#FF0000", while "#FF0000" is returned
        // unchanged.
        if(color == null || color.equals("") || color.equals("null")) {
            color = "#AAAAAA";
        }

        if(!color.startsWith("#")) {
            color = "#" + color;
        }

        return color;
    }

    /**
     * Gets the gamification images.
     */
    public Cursor getGamificationImage() {

        // Returns all rows of GamificationTable. updateGamification rewrites a single row rather
        // than adding more.
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GamificationTable", null);

        return c;

    }


    /**
     * Returns every stored seminar in table order. The caller closes the cursor.
     */
    public Cursor getAllGamificationSeminars() {

        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable", null);

        return c;

    }

    /**
     * Returns the point settings for one seminar, with the SeminarID bound as a query argument.
     */
    public Cursor getGamificationSeminarsByID(String seminarID) {

        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable WHERE SeminarID = ?", new String[]{String.valueOf(seminarID)});
        return c;

    }


    /** Gets all modules ordered by their sorting value **/
    public Cursor getModules() {

        // Returns the modules in menu order.
        open();
        // Casting Sorting to INTEGER sorts numerically, so "10" follows "9". As plain text, "10"
        // would come first, because "1" sorts before "9".
        Cursor c = dataBase.rawQuery("SELECT * FROM ModuleTable ORDER BY CAST(Sorting AS INTEGER)", null);

        return c;
    }


    /** Gets modules for the specified ID **/
    public Cursor getModulesWithID(String id) {

        // Returns the rows with this ModuleID. Asking for "666" finds the copy that updateModules
        // writes for ModuleID 15.
        open();

        Cursor c = dataBase.rawQuery("SELECT * FROM ModuleTable WHERE ModuleID = ?", new String[]{String.valueOf(id)});

        return c;

    }


    /** Deletes all module information **/
    public void deleteAllModuleData() {
        // Empties ModuleTable in its own open/close cycle, outside any transaction.
        open();
        dataBase.delete("ModuleTable", null, null);
        close();
        EzLog.d(TAG, "DELETED ALL MODULE DATA");
    }

    /**
     * Empties InfoTable in its own open/close cycle. insertInfo refills it one item at a time.
     */
    public void deleteInfoContentData() {
        open();
        dataBase.delete("InfoTable", null, null);
        close();
        EzLog.d(TAG, "DELETED ALL INFO DATA");
    }

    /**
     * Updates Fragment table which holds the fragment view structure for all views.
     */
    public void updateFragments(JSONArray fragmentArray) {

        // Upserts each fragment by its id column inside one transaction. The ContentValues object
        // is shared across iterations, but all six keys are put again for every fragment, so no
        // value leaks from one row into the next.
        EzLog.d(TAG, "FragmentArray = " + fragmentArray.toString());
        try {
            ContentValues cv = new ContentValues();

            open();
            dataBase.beginTransaction();

            for(int i = 0; i < fragmentArray.length(); i++) {

                JSONObject fragment = fragmentArray.getJSONObject(i);

                EzLog.d(TAG, "Fragmentx = " + fragment.toString());
                fragment.getString("header");

                cv.put("id", fragment.getString("id"));
                cv.put("belongsTo", fragment.getString("belongsTo"));
                cv.put("position", fragment.getString("position"));
                cv.put("header", fragment.getString("header"));
                cv.put("type", fragment.getString("type"));
                cv.put("filter", fragment.getString("filter"));

                String[] fragmentID = {fragment.getString("id")};

                int rowsEffected = dataBase.update("FragmentTable", cv, "id = ?", fragmentID);

                if (rowsEffected == 0) {
                    dataBase.insert("FragmentTable", null, cv);
                }

                EzLog.d(TAG, "FRAGSHIT - inserted a fragment with name " + fragment.getString("header"));
            }

            // Reached only when every fragment parsed. A missing key in any fragment rolls back
            // the whole batch.
            dataBase.setTransactionSuccessful();
        } catch (JSONException e) {
            EzLog.d(TAG, "FRAGSHIT - failed to insert fragment.");
            e.printStackTrace();
        }

        // endTransaction and close come after the catch, so the database is closed on both the
        // success path and the failure path.
        dataBase.endTransaction();
        close();
    }

    /*** Deletes AgendaFragments, that is fragments that belong to the agendamodule. */
    public void deleteAgendaFragments () {

        // Removes every fragment whose belongsTo column is "3". Fragments of other modules stay.
        open();
        dataBase.delete("FragmentTable", "belongsTo =?", new String[]{String.valueOf(3)});
        close();
        EzLog.d(TAG, "DELETED ALL Agenda fragments");
    }


    /**
     * Gets all fragmentSettings for a certain module.
     */
    public Cursor getFragmentSettingsForModule(String moduleID) {

        // Returns the fragment layout of one module, ordered by position. The ID is bound, so it
        // is matched literally.
        open();
        String s = String.valueOf(moduleID);
        Cursor c = dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? ORDER BY position", new String[]{s});

        return c;
    }


    /**
     * Gets agenda fragment settings.
     */
    public Cursor getFragmentSettingsForModuleAgenda(String moduleID, String agendaPosition) {

        // Narrows getFragmentSettingsForModule to a single position, so only fragments sharing
        // that position come back.
        open();
        String s = String.valueOf(moduleID);
        String s1 = String.valueOf(agendaPosition);
        Cursor c = dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? AND position = ? ORDER BY position", new String[]{s, s1});

        return c;
    }

    /**
     * Selects only the EventID column, which is all deleteNonExistingAgendas needs.
     */
    public Cursor getAllAgendaIDs() {

        open();
        Cursor c = dataBase.rawQuery("SELECT EventID FROM AgendaTable", null);

        return c;
    }


    /**
     * Deletes the stored agendas whose IDs are not in the given list.
     */
    public void deleteNonExistingAgendas(ArrayList<String> agendaIDsFromApi) {


        // Removes agendas the server no longer lists. Local IDs are read into a list, every ID
        // that also appears in agendaIDsFromApi is dropped from it, and whatever is left is
        // deleted. For example, stored 1,2,3 against API 2,3,4 deletes 1 only; 4 is not added
        // here.
        ArrayList<String> agendaIDsFromDB = new ArrayList<String>();
        Cursor c = getAllAgendaIDs();


        // All IDs are read out of the cursor before any delete runs, because deleteAgenda opens
        // and closes the database for each ID.
        if(c.moveToFirst()) {
            do {
                agendaIDsFromDB.add(c.getString(c.getColumnIndex("EventID")));
            } while (c.moveToNext());
        }

        // IDs are compared with String.equals, so "7" and " 7" count as different IDs.
        for (String s : agendaIDsFromApi) {
            if (agendaIDsFromDB.contains(s)) {
                agendaIDsFromDB.remove(s);
            }
        }

        if(agendaIDsFromDB.size() > 0) {
            for(String s : agendaIDsFromDB) {
                deleteAgenda(s);
            }
        }

        // The cursor is closed only after the deletes, once its values are no longer needed.
        c.close();

    }

    /**
     * Deletes the agenda row and every fragment whose belongsTo equals the agenda ID. Both deletes
     * share one open/close cycle but no transaction.
     */
    public void deleteAgenda(String agendaID) {

        open();
        dataBase.delete("AgendaTable", "EventID = ?", new String[]{agendaID});
        dataBase.delete("FragmentTable", "belongsTo = ?", new String[]{agendaID});
        close();
    }

    /**
     * Deletes the PushMessagesTable row with this Id.
     */
    public void deletePositionEvent(String positionEventID) {

        open();
        dataBase.delete("PushMessagesTable", "Id = ?", new String[]{positionEventID});
        close();
    }

    public void deleteUserNote(String positionEventID) {

        open();
        // LIKE with no wildcard added compares the whole noteText, ignoring ASCII case. A % or _
        // inside the argument still acts as a wildcard, so one call can remove several notes.
        dataBase.delete("NotesTable", "noteText LIKE ?", new String[]{positionEventID});
        close();
    }

    public void deleteEventNote(String positionEventID) {

        open();
        // Applies the same LIKE match to noteIdParent, so every note attached to that parent is
        // removed.
        dataBase.delete("NotesTable", "noteIdParent LIKE ?", new String[]{positionEventID});
        close();
    }

    /**
     * Upserts every agenda by EventID inside one transaction. A missing required field throws a
     * JSONException that skips only that agenda. Each optional field sits in its own try, so its
     * absence does not drop the agenda.
     */
    public void updateAllAgendas(JSONArray agendaArray) {

        ContentValues cv = new ContentValues();
        int count = agendaArray.length();
        EzLog.d(TAG, "AgendaArray length = " + count);

        open();
        dataBase.beginTransaction();

        for(int i = 0; i < count; i++){
            try {
                JSONObject agenda = agendaArray.getJSONObject(i);

                cv.put("EventID", agenda.getString("EventID"));
                cv.put("ShortName", agenda.getString("ShortName"));
                cv.put("Description", agenda.getString("Description"));
                cv.put("StartTime", agenda.getString("StartTime"));
                cv.put("EndTime", agenda.getString("EndTime"));
                cv.put("DayNumber", agenda.getString("dayno"));
                cv.put("Speakers", agenda.getString("Speakers"));
                cv.put("Interests", agenda.getString("Interests"));
                cv.put("Categories", agenda.getString("Categories"));
                cv.put("Category", agenda.getString("Category"));
                cv.put("Location", agenda.getString("Location"));
                cv.put("Bookable", agenda.getString("Bookable"));
                cv.put("SpeakerNames", agenda.getString("SpeakerNames"));
                cv.put("ProjectID", agenda.getString("ProjectID"));
                cv.put("Image", agenda.getString("Image"));
                cv.put("Moderators", agenda.getString("Moderators"));
                cv.put("ModeratorNames", agenda.getString("ModeratorNames"));
                cv.put("LongName", agenda.getString("LongName"));
                cv.put("latLong", agenda.getString("latLong"));
                cv.put("LastChanged", agenda.getString("LastChanged"));

                try {
                    cv.put("PollWebLink", agenda.getString("PollWebLink"));
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                try {
                    cv.put("DocumentLink", agenda.getString("DocumentLink"));
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The booleans ShowOnDashboard and ShowCheckIn are stored as "1" or "0". The
                    // dashboard query's ShowOnDashboard = 1 test matches that value.
                    if (agenda.getBoolean("ShowOnDashboard")) {
                        cv.put("ShowOnDashboard", "1");
                    } else {
                        cv.put("ShowOnDashboard", "0");
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (agenda.getBoolean("ShowCheckIn")) {
                        cv.put("ShowCheckIn", "1");
                    } else {
                        cv.put("ShowCheckIn", "0");
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }



                try {
                    // The MapLocations array is stored as JSON text in the pinArray column, and
                    // the Tracks array is stored the same way.
                    cv.put("pinArray", agenda.getJSONArray("MapLocations").toString());
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                try {
                    cv.put("Tracks", agenda.getJSONArray("Tracks").toString());
                } catch(JSONException e) {
                    e.printStackTrace();
                }


                String[] agendaID = {agenda.getString("EventID")};

                // The update by EventID runs first, so rows that already exist keep the columns
                // this method never writes, such as isMyAgenda. Only an unknown EventID leads to
                // an insert.
                int rowsEffected = dataBase.update("AgendaTable", cv, "EventID = ?", agendaID);

                if (rowsEffected == 0) {

                    dataBase.insert("AgendaTable", null, cv);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The transaction is committed whatever happened in the loop, so every agenda that parsed
        // is kept even when others failed.
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }


    /**
     * Inserts or updates a single agenda.
     */
    public void insertAgenda(JSONObject jsonObject) {

        // Upserts one agenda from a subset of its fields. On update, the columns not named here
        // keep their stored values.
        try {
            open();
            ContentValues cv = new ContentValues();

            cv.put("EventID", jsonObject.getString("EventID"));
            cv.put("ShortName", jsonObject.getString("ShortName"));
            cv.put("Description", jsonObject.getString("Description"));
            cv.put("StartTime", jsonObject.getString("StartTime"));
            cv.put("EndTime", jsonObject.getString("EndTime"));
            cv.put("DayNumber", jsonObject.getString("dayno"));
            cv.put("Speakers", jsonObject.getString("Speakers"));
            cv.put("Interests", jsonObject.getString("Interests"));

            if(!jsonObject.getString("Interests").equals("[]")) {
                EzLog.p(TAG, "CATEGORIES = " + jsonObject.getString("Interests"));
            }

            String[] agendaID = {jsonObject.getString("EventID")};

            // A positive count means an agenda with this EventID already existed and has been
            // overwritten.
            int rowsEffected = dataBase.update("AgendaTable", cv, "EventID = ?", agendaID);

            if (rowsEffected == 0) {

                EzLog.d(TAG, "-------------- INSERTED -- AGENDA becuase no agenda with the same ID was found.");
                dataBase.insert("AgendaTable", null, cv);
            } else {
                EzLog.d(TAG, "----- INSERTAGENDA had " + rowsEffected + " rows affected when updating.");
            }

            close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Queries for dashboard

    public Cursor getAllDashboardAgendas() {

        // Returns only the agendas stored with ShowOnDashboard "1" by updateAllAgendas, ordered by
        // StartTime ascending.
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE ShowOnDashboard = 1 ORDER BY StartTime ASC", null);

        return c;
    }




	//____agenda tracks____

	public Cursor getAllAgendas() {
		// Returns every agenda, sorted by StartTime ascending.
		open();
		Cursor c = dataBase.rawQuery(
				"SELECT * FROM AgendaTable ORDER BY StartTime ASC", null);
		return c;
	}


	/**
	 * Upserts tracks by TrackID in one transaction. A null array does nothing, and a missing key
	 * in any track rolls back the whole batch.
	 */
	public void updateAgendaTracks(JSONArray tracksArray){
		if(tracksArray != null){
			try {
				ContentValues cv = new ContentValues();
				open();
				dataBase.beginTransaction();
				for(int i=0;i<tracksArray.length(); i++){
					JSONObject tracks = tracksArray.getJSONObject(i);

					cv.put("Name", tracks.getString("Name"));
					cv.put("Color", tracks.getString("Color"));
					cv.put("TrackID", tracks.getString("TrackID"));
					cv.put("SortOrder", tracks.getString("SortOrder"));

					String tracksID[] = {tracks.getString("TrackID")};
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
			// endTransaction and close sit outside the try, so they run on both paths.
			dataBase.endTransaction();
			close();
		}
	}


	/**
	 * Returns all tracks in table order.
	 */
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
	 * Doubles single quotes so that a value stays inside a single-quoted SQL literal: it's becomes
	 * it''s.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Splits a comma-separated ID string and trims each piece, so " 12, 15 ,7" gives "12", "15"
	 * and "7". An empty string yields one empty element, because String.split keeps a single empty
	 * result.
	 */
	private static String[] splitIds(String ids) {
		String[] values = ids.split(",");
		for(int i = 0; i < values.length; i++){
			values[i] = values[i].trim();
		}
		return values;
	}

	/**
	 * Builds one ? per value, joined by commas: 3 gives "?,?,?" and 0 gives "". Used with splitIds
	 * or splitIdList, it lets an IN list be bound rather than pasted into the SQL.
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
		// Builds one WHERE clause from up to four filters on a single day. Location, category and
		// interest values each become OR-ed LIKE tests, and words adds a ShortName or Description
		// test. Values are written into the SQL text as quoted literals after escapeLiteral. Only
		// the first query branch below binds an argument, the day.
		EzLog.d(TAG, "Entering getAgendaBySearch. Values: location = "+location+" .. categories = "+categories+" .. Day = "+day+" .. Words = "+words);
		open();
		//add the ids of all categories that share a name with a selected category
		if(!categories.equals("")){
			// Widens the category list. For each selected ID, its CategoryName is looked up and
			// every ID with that name is appended. For example, "5", named Food and sharing that
			// name with ID 9, becomes "5,5,9", because ID 5 matches its own name too.
			String[] categoryFITTValues = categories.split(",");
			for(int i = 0; i < categoryFITTValues.length; i++){
				Cursor cp = dataBase.rawQuery("SELECT * FROM CategorysTable WHERE EventInfoCategoryID = ?", new String[]{categoryFITTValues[i]});
				if(cp.moveToFirst()){
					String categoryLabel = cp.getString(cp.getColumnIndex("CategoryName"));
					// LIKE without wildcards compares the whole name and ignores ASCII case.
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
		// categories now includes the appended IDs, so the widened list drives the category
		// clause.
		String[] categoryValues = categories.split(",");
		// Interests arrive as an array string such as "[3,7]". With the brackets stripped, it
		// splits into "3" and "7".
		String[] interestValues = s.split(",");


		//SQL STATEMENTS
		String dayValue = "'"+escapeLiteral(day)+"'";
		//location
		String locationQuery = "(";
		// Each value adds "DayNumber = 'day' AND Location LIKE '%value%' OR ". The day test is
		// repeated in every alternative because AND binds tighter than OR, which keeps each OR
		// branch limited to that day.
		for(int i = 0; i < locationValues.length; i++){
			locationQuery += "DayNumber = "+dayValue+""
					+" AND Location LIKE '%"+escapeLiteral(locationValues[i])+"%'"+" OR ";
		}
		// Cutting the last three characters removes the trailing "OR " but leaves a space. Two
		// locations therefore give "(A OR B )", where A and B are the per-value tests.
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
			// A part is joined in only when its text is longer than the threshold in its test.
			// masterQuery.length() > 7 means something already follows " WHERE ", which is seven
			// characters long, so an AND is needed first.
			masterQuery += locationQuery;
		}
		if(interestQuery.length() > 39){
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
		// This branch filters by the bound day alone. Every other case runs the assembled
		// masterQuery.
		if(locationQuery.length() < 39 && categoryQuery.length() < 41 && interestQuery.length() < 40 && !words.equals(""))
		{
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
		// Deletes every agenda, and with them the isMyAgenda marks stored on those rows.
		open();
		dataBase.delete("AgendaTable",null,null);
		close();
	}
	/**
	 * Return a agendaobject.
	 * @param id The object id
	 * @return	 The cursor with the agenda object.
	 */
	public Cursor getAgendaByID(String id){
		// Returns one agenda by EventID.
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
		// Returns the agendas whose DayNumber equals day; updateAllAgendas fills DayNumber from
		// the JSON field dayno. No ORDER BY is given, so the row order is not fixed.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE DayNumber = ?", new String[]{day});
		return c;
	}
	/**
	 * Save a agenda to myAgenda
	 * @param	id	The agenda
	 */
	public void insertMyAgenda(String id) {
		// Marks one stored agenda as chosen by setting isMyAgenda to "1". An EventID that is not
		// stored changes nothing, since no insert follows.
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
		// The IDs are split and bound one per placeholder, so "12,15" becomes EventID IN(?,?) with
		// the arguments "12" and "15".
		String[] agendaIds = splitIds(agendaArrayString);
		dataBase.update("AgendaTable", cv, "EventID IN("+placeholders(agendaIds.length)+")", agendaIds);
		close();
	}
	/**
	 * Delete a agenda from myAgenda
	 * @param	id	The agenda
	 */
	public void removeMyAgenda(String id){
		// Clears the mark on one agenda; the row itself stays.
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
		// Clears isMyAgenda on every agenda at once.
		open();
		ContentValues cv = new ContentValues();
		cv.put("isMyAgenda", "0");
		dataBase.update("AgendaTable", cv, null, null);
		close();
	}
	/**
	 * Getting all my agenda objects.
	 * @return Cursor with all the agendaobjects
	 */
	public Cursor getAgendaMy(){
		// Returns the agendas marked by insertMyAgenda or insertMyAgendaArray, earliest StartTime
		// first.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE isMyAgenda = 1 ORDER BY StartTime", null);
		return c;
	}

	/**
	 * Counting all my agenda objects.
	 * @return The number of my agenda objects
	 */
	public int getAgendaMyCount(){
		// Runs the same query as getAgendaMy and returns only its row count.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE isMyAgenda = 1 ORDER BY StartTime", null);
		int myagendaTotal = c.getCount();
		return myagendaTotal;
	}



	/**
	 * Getting agenda objects from array
	 * @return Cursor with all the agendaobjects
	 */
	public Cursor getAgendabyArrayFromSpeaker(String array){
		// The speaker's event list arrives as a comma-separated string. splitIds and placeholders
		// bind each ID, so "4, 9" gives EventID IN (?,?) with "4" and "9".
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
		// All people are upserted by UserID inside one transaction, and text fields are cleaned by
		// setEmptyIfNull. A missing key skips only that person. The transaction is committed
		// regardless, so the method returns true even when some people failed.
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
				// SponsorLevelID is upper-cased before it is stored, so "abc" and "ABC" from the
				// server are stored the same way.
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
				// MapLocations is stored as its JSON array text. A missing or non-array value
				// throws and skips that person.
				cv.put("MapLocations", person.getJSONArray("MapLocations").toString());
				cv.put("RepresentativeRole", setEmptyIfNull(person.getString("RepresentativeRole")));
				cv.put("RepresentedBy", setEmptyIfNull(person.getString("RepresentedBy")));
				cv.put("Snapchat", setEmptyIfNull(person.getString("Snapchat")));
				cv.put("Youtube", setEmptyIfNull(person.getString("Youtube")));
				cv.put("GripId", setEmptyIfNull(person.getString("GripId")));
				cv.put("ConfirmationCode", setEmptyIfNull(person.getString("ConfirmationCode")));


				String[] userID = { person.getString("UserID") };
				// The update by UserID runs first, so people already stored keep the columns this
				// method never writes, such as isFriend, isSynced and automatch.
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
		return true;
	}

	/**
	 * Update person in DB
	 * @param	personID id that will be replaced in DB
	 * @param	cv contains person details that will be saved in DB
	 */
	public void updatePerson(String personID, ContentValues cv){
		// Writes caller-built ContentValues to the person with this UserID. Nothing is inserted
		// when no row matches.
		open();
		dataBase.update("PersonTable", cv, "UserID = ?", new String[]{personID});
		close();
	}

	/**
	 * Inserts a new person in the db.
	 * @param jsonObject The person
	 */
	public void insertPerson(JSONObject jsonObject){

		// Inserts one person without checking whether the UserID is already stored. Roles is
		// written both as UserType and as Roles, and SponsorLevelID is upper-cased as in
		// updateAllPeople.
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
		// Returns every person row, unsorted.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable", null);
		return c;
	}

	/**
	 * Returns all people.
	 * @return		Cursor with all people
	 */
	public Cursor getAllMembers(){
		// Returns every person row, unsorted; this is the same query as getAllUsers.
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
		// Builds a people search from three parts. The first is an OR list of interest tests, each
		// also requiring the given Roles value and NetworkActivated = 'true'. The second is an
		// optional OR list of free-text LIKE tests, and the third is an ORDER BY chosen from
		// userType. Values are escaped and written into the SQL text rather than bound.
		open();
		searchWords = searchWords.trim();
		interests = interests.trim();

		///interests part!!!
		String interestsQuery = "(";
		// An empty interests string still yields one empty value. It becomes LIKE '%%', which
		// matches every non-null UserProfileSettings, so only the Roles and NetworkActivated tests
		// remain in effect.
		String[] interestValues = interests.split(",");

		for(int i = 0; i < interestValues.length; i++){
			interestsQuery += "Roles = '"+escapeLiteral(userType)+"'"
					+" AND NetworkActivated = 'true'"
					+" AND UserProfileSettings LIKE '%"+escapeLiteral(interestValues[i])+"%'"
					+" OR ";
		}
		// Drops the trailing "OR " in the same way as getAgendaBySearchAndDay.
		interestsQuery = interestsQuery.substring(0, interestsQuery.length() - 3);
		interestsQuery += ")";
		EzLog.d(TAG, "Query = "+interestsQuery);

		///searchWords add
		String searchWordsQuery = "";

		// Search words are matched anywhere in twelve columns, from FirstName through Description.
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
		// userType "2" sorts by CompanyName, and every other value, "4" included, sorts by
		// FirstName. COLLATE NOCASE makes the order ignore ASCII case.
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
		// The searchWords part starts with its own " AND (", so it can be appended directly after
		// the interests group.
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
		// Business-card and people search, with three shapes of WHERE clause picked below by
		// userType and userTypeName. Search words are escaped and written into the SQL text.
		open();
		searchWords = searchWords.trim();
		interests = interests.trim();

		String rolesQuery = "";
		String interestsQuery;
		String searchWordsQuery;
		String orderBy;
		String masterQuery;
		String businessCardsQuery;

		// The switch has only a default branch, so its only effect is Integer.parseInt. A
		// non-numeric userType throws NumberFormatException before any SQL is built. After that
		// check, userType can only be a signed integer, which is why it is pasted into the SQL
		// directly.
		switch (Integer.parseInt(userType)) {
			default:{
				rolesQuery = "(";
				// A bit test: Roles & 4 != 0 matches any Roles value with that bit set. So 4, 6
				// and 12 all match, while 8 does not.
				rolesQuery += "Roles & " + userType+" !=0";
				rolesQuery += ")";

				// For "speakerswithmoderators", the bit test is replaced by an exact list of Roles
				// values: the given type plus 32, 10 and 9.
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
					// escapeLiteral doubles quotes so the words stay inside the '%...%' literal.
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
				// isFriend = 1 limits the business-card list to people marked by insertFriend or
				// by the friend-array methods.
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
				// For userType "4" the role filter and search words are used, with no interests
				// and no ORDER BY. For "businesscards" isFriend and search words are used, with no
				// role filter.
				if(userType.equals("4")){
					// The userType test comes first, so a business-card search with userType "4"
					// uses the role filter rather than isFriend.
					masterQuery = " WHERE "+rolesQuery+searchWordsQuery;
				}else if(userTypeName.equals("businesscards")){
					masterQuery = " WHERE "+businessCardsQuery+searchWordsQuery;
					masterQuery += orderBy;
				}else{
					masterQuery = " WHERE "+rolesQuery+interestsQuery+searchWordsQuery;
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
		// Members search. It matches the public getPeopleBySearch except that type "4" results are
		// sorted by FirstName instead of SortOrder.
		Cursor c;
		c = getPeopleBySearch(userType, searchWords, interests, userTypeName, true);
		return c;
	}



	/**
	 * People
	 */
	
	public Cursor getPeopleBySearch(String departmentUserType, String filter,
			String categories, String usertype) {
		// Non-member search. It passes members = false, which sorts type "4" by SortOrder.
		return getPeopleBySearch(departmentUserType, filter, categories, usertype, false);
	}
	
	
	/**
	 * Shared people search. Category values are bound as ? arguments. The role value and the
	 * filter words are written into the SQL text, with the words escaped first.
	 */
	private Cursor getPeopleBySearch(String departmentUserType, String filter,
			String categories, String usertype, boolean members) {
		open();
		Cursor c;
		filter.trim();
		categories.trim();
		String whereClause = "";
		String rolesQuery = "";

		
		// Integer.parseInt rejects a non-numeric type with NumberFormatException, so only an
		// integer string reaches the role clause below.
		switch (Integer.parseInt(departmentUserType)) {

		default:
			// Roles is a bit mask of user types
			rolesQuery += "(";
			rolesQuery += "Roles & " + departmentUserType + " !=0";
			rolesQuery += ")";
			// For "speakerswithmoderators", the role clause becomes an exact list: the given type
			// plus 32, 10, 9 and 11. This list includes 11, unlike the one in
			// getPeopleBySearchForBusinessCard.
			if (usertype.equalsIgnoreCase("speakerswithmoderators"))
				rolesQuery = "(Roles IN (" + departmentUserType
						+ ", 32, 10, 9, 11))";
			Log.i("roles", rolesQuery + "");
			break;
		}

		// Each category value adds one LIKE ? test and one "%value%" argument, in the same order,
		// so the nth argument binds the nth placeholder.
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
			String str = "'%" + escapeLiteral(filter) + "%'";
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

		// selectionArgs stays null on the first two branches, because their SQL never includes the
		// category group and its placeholders. Passing arguments that have no matching
		// placeholders would make the bind fail.
		String[] selectionArgs = null;
		if (departmentUserType.equals("4"))
			masterQuery = " WHERE " + rolesQuery + whereClause + orderByMode;
		else if (usertype.equals("businesscards"))
			masterQuery = " WHERE " + isFriend + whereClause + orderByMode;
		else {
			masterQuery = " WHERE " + rolesQuery + query + whereClause + orderByMode;
			selectionArgs = categoryArgs.toArray(new String[categoryArgs.size()]);
		}
		EzLog.d(TAG, "MASTERQUERY = " + masterQuery);
		c = dataBase.rawQuery("SELECT * FROM PersonTable" + masterQuery, selectionArgs);
		c.getCount();

		return c;
	}

	/**
	 * Searches people with Roles = 0 by name and profile categories. The SQL shape depends on
	 * which of filter and categories is empty, and the argument list is built to match the
	 * placeholders of each shape.
	 */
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
				// Arguments follow placeholder order: the name pattern twice, for FirstName and
				// LastName, then one pattern per category.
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
		} else {
			// With no filter, a categories value of "" or "[]" means no category test at all, so
			// every Roles = 0 person is returned.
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
		}
		return c;
	}

	/**
	 * Returns one person by UserID. The caller closes the cursor.
	 */
	public Cursor getPersonByID(String UserID) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable" +
				" WHERE " + "UserID" + " = ?", new String[] {String.valueOf(UserID)});
		return c;

	}
	
	/**
	 * Copies one stored person into a JSONObject and closes both the cursor and the database
	 * before returning. An unknown uid gives an empty object, not null.
	 */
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
				// UserType is filled from the Roles column, matching insertPerson, which stores
				// Roles under both names.
				person.put("UserType", c.getString(c.getColumnIndex("Roles")));
				person.put("USstate", c.getString(c.getColumnIndex("USstate")));
				person.put("ZipCode", c.getString(c.getColumnIndex("ZipCode")));
				person.put("Roles", c.getString(c.getColumnIndex("Roles")));
				person.put("GripId", c.getString(c.getColumnIndex("GripId")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		close();
		return person;
	}
	
	/**
	 * Makes the same copy as getPersonJSONByID but finds the row by GripId. When several rows
	 * share a GripId, only the first one returned is used.
	 */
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
		c.close();
		close();
		return person;
	}

	/**
	 * Returns the people whose UserID is in PeopleIDs, with one bound placeholder per ID. No ORDER
	 * BY is given, so rows need not follow the order of the array.
	 */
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

	/**
	 * Replaces all automatch scores in one transaction. Every person's automatch is first cleared
	 * to "". Then each person in the array gets their trimmed Matchpercent, found by the array's
	 * Userid field.
	 */
	public void automatchPeople(JSONArray peopleMatchArray) {
		EzLog.d(TAG, "Attempting to update people automatch in DB.");
		open();

		dataBase.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("automatch", "");
		// Clearing first means anyone absent from the new array ends up with an empty score.
		// getAutomatchedPeople's LIKE '0.%' or '1.%' test then excludes them.
		dataBase.update("PersonTable", cv, null, null);
		EzLog.d(TAG, "Updated all user automatch to be zero....");

		for (int i = 0; i < peopleMatchArray.length(); i++) {

			try {
				ContentValues cv1 = new ContentValues();

				JSONObject person = peopleMatchArray.getJSONObject(i);

				String matchpercent = person.getString("Matchpercent");
				EzLog.d(TAG, "AUTOMATCH matchpercent = " + matchpercent);

				try {
					// Keeps the first five characters, so "0.87654" becomes "0.876". A value
					// shorter than five characters throws, and the catch keeps three characters
					// instead, so "0.9" stays "0.9". The fallback needs at least three characters.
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

				// The array's key is spelled Userid, while the column is UserID.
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

		// Committed even if some entries failed to parse. The people in those entries keep the
		// cleared empty score.
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();

		EzLog.d(TAG, "end automtahc for people in DB.");
	}

	/**
	 * Returns people with one Roles value whose automatch text starts with "0." or "1.", highest
	 * first. The sort is on text, so "1.000" comes before "0.876", which comes before "0.5". The
	 * role is bound once for each alternative.
	 */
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

	/**
	 * Returns people whose Roles is exactly 8, by first name. Combined role values are left out,
	 * unlike the bit test in getSpeakersArray.
	 */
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
		// Roles & 8 != 0 keeps any Roles value with that bit set, such as 8, 10 or 12.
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
			// The filter is bound as a %filter% pattern for both FirstName and LastName. Each
			// alternative repeats Roles = 8, so the OR stays within that role.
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

	/**
	 * Finds agendas whose Speakers text contains the user ID anywhere, so ID "12" also matches an
	 * agenda that lists "112".
	 */
	public Cursor getAgendasForSpeaker(String userID) {
		String str = "%" + userID + "%";
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE Speakers LIKE ?;",
				new String[] {str});
		return c;
	}
	
	/**
	 * Counts the people with isFriend = 1, then closes the database before returning.
	 */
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
	
	/**
	 * Returns friends sorted by first name; the cursor keeps the database open.
	 */
	public Cursor getFriends() {
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  " + 1 +
				"  ORDER BY FirstName", null);
		return c;
	}
	/**
	 * Marks one person as a friend. The return value tells whether a row with that UserID existed,
	 * since no row is created for an unknown ID.
	 */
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


	
	/**
	 * Finds a friend whose ConfirmationCode equals the given value.
	 */
	public Cursor getFriendByOtherSystemIDConfirmationCode(String otherSystemID) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE "
				+ "isFriend =  " + 1 + " AND " + "ConfirmationCode = ?",
				new String[] {String.valueOf(otherSystemID)});

		return c;

	}
	
	/**
	 * Marks as a friend every person whose ConfirmationCode equals the value. Returns true when at
	 * least one row matched.
	 */
	public Boolean insertFriendByOtherSystemIDConfirmationCode(String otherSystemID) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "1");
		int rowsUpdated = dataBase.update("PersonTable", cv,
				"ConfirmationCode = ?", new String[] {String.valueOf(otherSystemID)});
		close();
		return rowsUpdated >= 1 ? true : false;

	}
	

	/**
	 * Clears isFriend on every person but leaves isSynced as it was; removeFriendsAll clears both.
	 */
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

	/**
	 * Runs the same update as removeUserFriends, clearing isFriend on every row.
	 */
	public void removeMemberFriends() {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "0");
		dataBase.update("PersonTable", cv,
				null, null);
		close();
	}

	/**
	 * Marks one person, identified by a bound UserID, as a friend.
	 */
	public void insertMembersFriendsArray(String uid) {
		EzLog.d(TAG, "MembersFriendsarray = " + uid);
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "1");
		dataBase.update("PersonTable", cv,
				"UserID = ?", new String[] {String.valueOf(uid)});
		close();
	}





    /**
     * Marks the listed friends as synced. It always returns true, whether or not any UserID
     * matched.
     */
    public boolean confirmSyncFriends(String friendsArrayString){
        EzLog.d(TAG, "Confirm friends array = " + friendsArrayString);

        open();
        ContentValues cv = new ContentValues();
        cv.put("isSynced", "1");

        // splitIdList strips quotes as well as spaces, so a list such as '12', "15" binds the
        // plain IDs 12 and 15.
        String[] friendIDs = splitIdList(friendsArrayString);
        dataBase.update("PersonTable", cv, "UserID IN(" + placeholders(friendIDs.length) + ")", friendIDs);

        close();
        return true;
    }

    private static String[] splitIdList(String list) {
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            // The regex removes at most one quote, single or double, at each end. "'12'" becomes
            // "12", while "''12''" becomes "'12'".
            parts[i] = parts[i].trim().replaceAll("^['\"]|['\"]$", "");
        }
        return parts;
    }


    /**
     * Unmarks one person: isFriend and isSynced both go back to "0".
     */
    public void removeFriend(String id) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("isFriend", "0");
        cv.put("isSynced", "0");

        dataBase.update("PersonTable", cv, "UserID = ?", new String[] { id });

        close();
    }

    /**
     * Unmarks every person, resetting isFriend and isSynced together.
     */
    public void removeFriendsAll() {
        open();
        ContentValues cv = new ContentValues();
        cv.put("isFriend", "0");
        cv.put("isSynced", "0");

        dataBase.update("PersonTable", cv, null, null);

        close();
    }

	/**
	 * Upserts messages by MessageId inside one transaction. A fresh ContentValues is built for
	 * each message, so no field carries over from the previous one. The transaction is committed
	 * even when some messages failed to parse.
	 */
	public void updateAllMessages(JSONArray messages) {
		int count = messages.length();

        open();
        dataBase.beginTransaction();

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

    /**
     * Inserts one message without checking MessageId, unlike updateAllMessages.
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
	 * Returns all messages except those from the one FromUserID excluded in the SQL, oldest
	 * DateCreated first.
	 */
	public Cursor getMessages() {
        open();

        Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID != 44237 ORDER BY DateCreated ASC",
                null);
        return c;
	}

    /**
     * Returns the MessageId of the row with the highest _id, which is the one inserted most
     * recently, or null when the table is empty. The cursor and the database are closed before
     * returning.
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

	/**
	 * Returns the whole conversation with one user, messages sent by them or to them, ordered by
	 * DateCreated. The ID is bound twice.
	 */
	public Cursor getMessagesFrom(String from) {
        open();

        Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID = ?" +
                " OR ToUserID = ? ORDER BY DateCreated",
                    new String[] { from, from });
        return c;
	}

    public void deleteMessages() {
        open();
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

	/**
	 * Upserts one info item by InfoContentID and returns true. Sorting and DocumentLink are
	 * optional and are skipped when absent. A missing required field returns false before anything
	 * is written.
	 */
	public boolean insertInfo(JSONObject jsonObject) {
		EzLog.d(TAG, "jsonObject info = " + jsonObject.toString());
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("InfoContentID", jsonObject.getString("InfoContentID"));
			cv.put("Topic", jsonObject.getString("Topic"));
			cv.put("Content", jsonObject.getString("Content"));
			cv.put("ContentType", jsonObject.getString("ContentType"));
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
	 * Returns one info item by InfoContentID.
	 */
	public Cursor getInfoByID(String id) {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM InfoTable WHERE InfoContentID = ?", new String[] { id });

		return c;
	}


	/**
	 * Returns the info items of one ContentType, ordered by Sorting.
	 */
	public Cursor getInfo(String contentType) {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM InfoTable WHERE ContentType = ? ORDER BY Sorting", new String[] { contentType });

		return c;
	}

    /**
     * Returns every info item in table order.
     */
    public Cursor getAllInfo() {
        open();

        Cursor c = dataBase
                .rawQuery("SELECT * FROM InfoTable", null);

        return c;
    }

    /**
     * Empties InterestsTable; an SQLException is caught and printed.
     */
    public void removeAllInterests() {
        try {
            open();
            dataBase.delete("InterestsTable",null ,null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Upserts one interest by ProfileSettingValueID.
	 */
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

	/**
	 * Upserts one category. The ID is read with getInt and stored as its decimal string, so the
	 * stored ID is always an integer string. The WHERE argument comes from getString, which gives
	 * the same text for an integer value.
	 */
	public void insertCategories(JSONObject jsonObject) {

		try {
			open();
			ContentValues cv = new ContentValues();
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

	/**
	 * Returns the interests sorted alphabetically by ValueLabel.
	 */
	public Cursor getInterests() {
		open();

		Cursor c = dataBase
				.rawQuery("SELECT * FROM InterestsTable ORDER BY ValueLabel ASC", null);

		return c;
	}

	/**
	 * Returns all categories in table order.
	 */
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
		// The brackets are stripped before splitting, and splitIdList then trims spaces and quotes
		// from each ID.
		String s = interestsArray.replace("[", "").replace("]", "");

		try {
			String[] ids = splitIdList(s);
			c = dataBase
					.rawQuery("SELECT * FROM InterestsTable WHERE ProfileSettingValueID IN (" + placeholders(ids.length) + ")", ids);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get interest names by Array.");
		}
		// c stays null when the query throws SQLException, so callers must check for null before
		// using it.
		return c;
	}

	/**
	 * Looks up categories for a comma-separated ID list. Unlike getInterestNamesByArray, no
	 * brackets are stripped here, so the input is expected without them.
	 */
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

	/**
	 * Replaces the location list. The old rows are deleted and the new names inserted in the same
	 * transaction, so the delete and the inserts commit together.
	 */
	public void updateLocations(JSONArray locationArray) {
		try {
			open();

			dataBase.beginTransaction();

			// Remove all old locations
			dataBase.delete("LocationsTable", null, null);

			ContentValues cv = new ContentValues();

			// Each array element is a plain string, giving one location name per row. The same
			// ContentValues is reused because LocationName is its only key.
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

	/**
	 * Returns all location names in table order.
	 */
	public Cursor getLocations() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM LocationsTable", null);
		return c;
	}

    /**
     * Upserts photos by PictureID in one transaction. Published is stored as "1" or "0", the value
     * that getPublishedPhotos tests.
     */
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

	/**
	 * Returns all photos, ordered by DateCreated descending.
	 */
	public Cursor getPhotos() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable ORDER BY DateCreated DESC", null);
		return c;
	}

    /**
     * Returns only the photos stored with Published "1", ordered by DateCreated descending.
     */
    public Cursor getPublishedPhotos() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable WHERE Published = 1 ORDER BY DateCreated DESC", null);
        return c;
    }

    /**
     * Empties PhotosTable, then constructs a RESTManager with the context. A NullPointerException
     * in either step is caught and printed.
     */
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

    /**
     * Lists a building's floor plans with only FloorID, the custom name and BuildingID, leaving
     * out the ImageBase64 column.
     */
    public Cursor getFloorplanListForBuilding(String buildingID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT FloorID, CustomFloorPlanName, BuildingID FROM FloorplansTable WHERE BuildingID = ?", new String[] { buildingID });
        return c;
    }

    /**
     * Returns one floor plan, with its image, by FloorID.
     */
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

    /**
     * Selects only FloorID, for deleteNonExistingFloorplans.
     */
    public Cursor getAllFloorplanIDs() {
        open();
        Cursor c = dataBase.rawQuery("SELECT FloorID FROM FloorplansTable", null);
        return c;
    }

    // Delete floorplans in the DB that are not in the list from the API
    public void deleteNonExistingFloorplans(ArrayList<String> floorplanIDsFromApi) {

        // Runs the same diff as deleteNonExistingAgendas on floor plans. Stored IDs that the API
        // list lacks are deleted together with their pins.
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
        // Deletes the floor plan and every pin whose FloorPlanID matches it. There is no
        // transaction, so each delete commits on its own.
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

	/**
	 * Upserts one floor plan. The JSON ImageID becomes FloorID, and the DefaultPlan boolean is
	 * stored as "1" or "0" for getFloorplanDefault.
	 */
	public void updateFloorplan(JSONObject jsonObject) {
		open();
		try {
			ContentValues cv = new ContentValues();
			cv.put("FloorID", jsonObject.getString("ImageID"));
			cv.put("CustomFloorPlanName", jsonObject.getString("CustomFloorPlanName"));
			cv.put("ImageBase64", jsonObject.getString("ImageBase64"));
			cv.put("BuildingID", jsonObject.getString("BuildingID"));
            EzLog.d(TAG, "FLOORPLAN JSON STRING = " + jsonObject.toString());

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

    /**
     * Returns one row for each plan that the server marked as default.
     */
    public Cursor getFloorplanDefault() {
        EzLog.d(TAG, "TABLE = FloorplansTable .. DEFAULT = DefaultPlan");
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE DefaultPlan = 1", null);
        return c;
    }

    /**
     * Returns all buildings in table order.
     */
    public Cursor getBuildings() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM BuildingsTable", null);
        return c;
    }

    // Delete buildings in the DB that are not in the list from the API
    public void deleteNonExistingBuildings(ArrayList<String> buildingIDsFromApi) {

        // Runs the same diff as deleteNonExistingFloorplans on buildings. deleteBuilding also
        // removes each building's floor plans and their pins.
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
        // Deletes a building, then the pins on each of its floor plans, then the floor plans
        // themselves. Pins are found through the floor plans, so those rows must still exist when
        // the pin loop runs.
        open();

        // Delete building from building table.
        String table = "BuildingsTable";
        String whereClause = "BuildingID = ?";
        String[] whereArgs = new String[] { buildingID };
        dataBase.delete(table, whereClause, whereArgs );

        // 1. Get all floorplans with buildingID.

        Cursor c = getFloorplanListForBuilding(buildingID);
        // getFloorplanListForBuilding calls open() again, which replaces dataBase. The deletes
        // below go through that new handle.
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
     * Empties twenty-four tables in one open/close cycle without a transaction, so each delete
     * commits separately. IbeaconsTable, IbeaconGroupsTable, GaltaNorDataTable, ProjectLobbyTable,
     * AgendaTracksTable, the landing page, shopping and members tables are not touched.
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

    /**
     * Upserts one building by BuildingID.
     */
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

    /**
     * A non-empty array replaces the home content. The old rows are deleted in their own
     * open/close cycle, then the new ones are upserted by MenuID in a transaction. An empty array
     * deletes nothing, so the previous content is kept.
     */
    public void updateHomeNewContents(JSONArray contentsArray) {
        int count = contentsArray.length();

        if (count > 0) {
            // delete old contents so that no stale entries remain.
            open();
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
                // Buttons is stored as JSON array text; getAllHomenewContents reads it back in
                // slices.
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



    /**
     * Returns the home content rows without the Buttons column and appends the first row's Buttons
     * text to rawButtonData. When the cursor has rows, it is returned positioned on the first one.
     */
    public Cursor getAllHomenewContents(StringBuilder rawButtonData) {
        open();
        Cursor c = dataBase.rawQuery("SELECT _id,MenuID,MenuTopic,ContentText,ButtonInterface,HtmlInterface,LastChanged,Sorting FROM HomeNewContentTable", null);

        if (c.getCount() > 0) {
            c.moveToFirst();

            // Read the Buttons column of the first row in slices and append them to rawButtonData.
            int substringLength = 1000000;
            // Reads Buttons through SQLite substr in slices of 1,000,000 characters, for at most
            // ten slices, starting at 1 because substr counts from 1. A 2,500,000-character value
            // is read as slices starting at 1, 1,000,001 and 2,000,001. Slices past the end return
            // empty strings and add nothing.
            int substringStartIndex = 1;
            int noOfSlices = 10;

            for (int i = 0; i < noOfSlices; i++) {


                // The row is found by the first row's _id, which comes from the outer cursor.
                String query = "SELECT substr(" + "Buttons" + ", " + substringStartIndex + ", " + substringLength + ") FROM HomeNewContentTable WHERE _id=" + c.getString(c.getColumnIndex("_id"));
                Cursor sub_c = null;
                sub_c = dataBase.rawQuery(query, null);
                if (sub_c.moveToFirst()) {
                    String temp = sub_c.getString(0);
                    rawButtonData.append(temp);
                    sub_c.close();
                    substringStartIndex = substringStartIndex + substringLength;
                } else {
                    sub_c.close();
                    return c;
                }
            }
        }
        return c;
    }

    /**
     * Upserts pins by PinID in one transaction. Pins from other floor plans are left in place.
     */
    public void updateAllPins(JSONArray pinArray) {

        int size = pinArray.length();
        EzLog.d(TAG, "PinArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject pinObjectFromArray = pinArray.getJSONObject(index);
                cv.put("PinID", pinObjectFromArray.getString("PinID"));
                cv.put("Xaxel", pinObjectFromArray.getString("Xaxel"));
                cv.put("Yaxel", pinObjectFromArray.getString("Yaxel"));
                // The FloorPlanPinReferences array is stored as JSON text in the PinTypeID column.
                cv.put("PinTypeID", pinObjectFromArray.getJSONArray("FloorPlanPinReferences").toString());
                cv.put("FloorPlanID", pinObjectFromArray.getString("FloorPlanID"));

                // Insert or update
                String[] args = new String[]{pinObjectFromArray.getString("PinID")};
                int rowsEffected = dataBase.update("PinsTable", cv, "PinID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("PinsTable", null, cv);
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


    /**
     * Returns all pins on one floor plan.
     */
    public Cursor loadPinsByTypeFor(String floorplan_id) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable WHERE FloorPlanID = ?", new String[]{String.valueOf(floorplan_id)});
        return c;
    }

    /**
     * Returns one pin by PinID.
     */
    public Cursor loadPinsByID(String pinID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable WHERE PinID = ?", new String[]{String.valueOf(pinID)});
        return c;
    }


    /**
     * Returns every pin on every floor plan.
     */
    public Cursor loadAllPins() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable", null);
        return c;
    }

    /**
     * Runs the same query as loadPinsByID; the pin row holds its references in PinTypeID.
     */
    public Cursor getReferencesForPin(String pinID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable WHERE PinID = ?", new String[]{String.valueOf(pinID)});
        return c;
    }

    public Cursor getAgendasForPin(String pinID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE pinArray = ?", new String[]{String.valueOf(pinID)});
        return c;
    }

    public Cursor getExibitorsForPin(String pinID, int e_klar_obs) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 AND CPEXIBITORS HAR INGEN PIN!.. pinID", null);
        return c;
    }


    /**
     * Replaces every beacon. removeAllIbeacons empties the table in its own open/close cycle,
     * which commits before the upserts begin. Because the table starts empty, the update only
     * finds rows written earlier in this same call, so a BeaconID repeated in the array keeps its
     * last entry.
     */
    public void updateAllIbeacons(JSONArray ibeaconArray) {

        // Remove all data, a new set will be supplied.
        removeAllIbeacons();

        int size = ibeaconArray.length();
        EzLog.d(TAG, "IbeaconArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject ibeaconObjectFromArray = ibeaconArray.getJSONObject(index);
                cv.put("BeaconID", ibeaconObjectFromArray.getString("BeaconID"));
                cv.put("ProximityUUID", ibeaconObjectFromArray.getString("ProximityUUID"));
                cv.put("Major", ibeaconObjectFromArray.getString("Major"));
                cv.put("Minor", ibeaconObjectFromArray.getString("Minor"));

                // Insert or update
                String[] args = new String[]{ibeaconObjectFromArray.getString("BeaconID")};
                int rowsEffected = dataBase.update("IbeaconsTable", cv, "BeaconID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("IbeaconsTable", null, cv);
                }

                EzLog.d(TAG, "IBEACON loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE IBEACON IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns all beacons.
     */
    public Cursor loadIbeacons() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable", null);
        return c;
    }

    /**
     * Returns one beacon by BeaconID.
     */
    public Cursor loadIbeaconsByID(String ibeaconID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable WHERE BeaconID = ?", new String[]{String.valueOf(ibeaconID)});
        return c;
    }

    /**
     * Runs the same query as loadIbeaconsByID.
     */
    public Cursor getReferencesForIbeacon(String ibeaconID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable WHERE BeaconID = ?", new String[]{String.valueOf(ibeaconID)});
        return c;
    }

    /**
     * Finds the position event for a beacon by scanning every beacon group. For the first group
     * whose BeaconIds array contains ibeaconId, it returns the first entry of that group's
     * PositionEventIds, or -1 when that list is empty. For example, a group with BeaconIds [5,6]
     * and PositionEventIds [42,43] gives 42 for beacon 6.
     */
    public int getPositionEventForIbeacon(int ibeaconId) {
        int positionEventId = 0;
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconGroupsTable", null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    JSONArray beaconIdArray = null;
                    try {
                        // BeaconIds and PositionEventIds are the JSON array texts stored by
                        // updateAllIbeaconGroups.
                        beaconIdArray = new JSONArray(c.getString(c.getColumnIndex("BeaconIds")));
                        if (beaconIdArray.length() > 0) {
                            for (int i = 0; i < beaconIdArray.length(); i++) {
                                if (ibeaconId == beaconIdArray.getInt(i)) {
                                    JSONArray positionEventIdArray = new JSONArray(c.getString(c.getColumnIndex("PositionEventIds")));
                                    if (positionEventIdArray.length() > 0) {
                                        positionEventId = positionEventIdArray.getInt(0);
                                        return positionEventId;
                                    } else {
                                        return -1;
                                    }
                                }
                            }
                        } else {
                            // When no group matches, the result is whatever the scan left: 0 by
                            // default, or -1 once any group had an empty BeaconIds array or
                            // unreadable JSON.
                            positionEventId = -1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        positionEventId = -1;
                    }
                } while (c.moveToNext());
            }
        }
        return positionEventId;
    }

    // Remove all ibeacons - ( TRUNCATE )
    public void removeAllIbeacons() {
        // Empties IbeaconsTable; an SQLException is caught and printed.
        try {
            open();
            dataBase.delete("IbeaconsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all beacon groups the same way updateAllIbeacons replaces beacons. BeaconIds and
     * PositionEventIds are stored as JSON text, which getPositionEventForIbeacon parses.
     */
    public void updateAllIbeaconGroups(JSONArray ibeaconGroupArray) {

        // Remove all data, a new set will be supplied.
        removeAllIbeaconGroups();

        int size = ibeaconGroupArray.length();
        EzLog.d(TAG, "IbeaconGroupArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject ibeaconGroupObjectFromArray = ibeaconGroupArray.getJSONObject(index);
                cv.put("BeaconGroupID", ibeaconGroupObjectFromArray.getString("BeaconGroupID"));
                cv.put("BeaconIds", ibeaconGroupObjectFromArray.getJSONArray("BeaconIds").toString());
                cv.put("PositionEventIds", ibeaconGroupObjectFromArray.getJSONArray("PositionEventIds").toString());

                // Insert or update
                String[] args = new String[]{ibeaconGroupObjectFromArray.getString("BeaconGroupID")};
                int rowsEffected = dataBase.update("IbeaconGroupsTable", cv, "BeaconGroupID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("IbeaconGroupsTable", null, cv);
                }

                EzLog.d(TAG, "IBEACON loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE IBEACONGROUP IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns one beacon group by BeaconGroupID.
     */
    public Cursor loadIbeaconGroupsByID(String ibeaconGroupID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconGroupsTable WHERE BeaconGroupID = ?", new String[]{String.valueOf(ibeaconGroupID)});
        return c;
    }

    // Remove all ibeacon groups
    public void removeAllIbeaconGroups() {
        // Empties IbeaconGroupsTable; an SQLException is caught and printed.
        try {
            open();
            dataBase.delete("IbeaconGroupsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces all geofences after removeAllGeofences has emptied the table. Each row stores the
     * rectangle, the floor plan and the Events array text, upserted by GeofenceID.
     */
    public void updateAllGeofences(JSONArray geofenceArray) {

        // Remove all data, a new set will be supplied.
        removeAllGeofences();

        int size = geofenceArray.length();
        EzLog.d(TAG, "GeofenceArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject geofenceObjectFromArray = geofenceArray.getJSONObject(index);
                cv.put("GeofenceID", geofenceObjectFromArray.getString("GeofenceID"));
                cv.put("Xaxel", geofenceObjectFromArray.getString("Xaxel"));
                cv.put("Yaxel", geofenceObjectFromArray.getString("Yaxel"));
                cv.put("Width", geofenceObjectFromArray.getString("Width"));
                cv.put("Height", geofenceObjectFromArray.getString("Height"));
                cv.put("FloorPlanID", geofenceObjectFromArray.getString("FloorPlanID"));
                cv.put("Events", geofenceObjectFromArray.getJSONArray("Events").toString());

                // Insert or update
                String[] args = new String[]{geofenceObjectFromArray.getString("GeofenceID")};
                int rowsEffected = dataBase.update("GeofencesTable", cv, "GeofenceID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("GeofencesTable", null, cv);
                }

                EzLog.d(TAG, "IBEACON loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE GEOFENCE IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns all geofences on one floor plan.
     */
    public Cursor loadGeofencesByTypeFor(String floorplan_id) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GeofencesTable WHERE FloorPlanID = ?", new String[]{String.valueOf(floorplan_id)});
        return c;
    }

    /**
     * Returns one geofence by GeofenceID.
     */
    public Cursor loadGeofencesByID(String geofenceID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GeofencesTable WHERE GeofenceID = ?", new String[]{String.valueOf(geofenceID)});
        return c;
    }

    /**
     * Runs the same query as loadGeofencesByID.
     */
    public Cursor getReferencesForGeofence(String geofenceID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GeofencesTable WHERE GeofenceID = ?", new String[]{String.valueOf(geofenceID)});
        return c;
    }

    /**
     * Empties GeofencesTable; an SQLException is caught and printed.
     */
    public void removeAllGeofences() {
        try {
            open();
            dataBase.delete("GeofencesTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all push messages. The table is emptied first and rows are then only inserted, so
     * an Id repeated in the array is stored twice.
     */
    public void updateAllPushMessages(JSONArray positioneventsArray) {
        removeAllPushMessages();
        int size = positioneventsArray.length();
        EzLog.d(TAG, "PositionEventsArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject positionEventObjectFromArray = positioneventsArray.getJSONObject(index);

                cv.put("Id", positionEventObjectFromArray.getString("Id"));
                cv.put("DateCreated", positionEventObjectFromArray.getString("DateCreated"));
                cv.put("Message", positionEventObjectFromArray.getString("Message"));
                cv.put("Topic", positionEventObjectFromArray.getString("Topic"));

                // Insert
                dataBase.insert("PushMessagesTable", null, cv);
                EzLog.d(TAG, "POSITIONEVENT loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE POSITIONEVENT IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns all push messages in table order.
     */
    public Cursor loadAllPushMessages() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable", null);
        return c;
    }

    /**
     * Returns all push messages, most recently inserted first.
     */
    public Cursor getLatestNotification() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC", null);
        return c;
    }

    /**
     * Returns the DateCreated of the most recently inserted push message, or null when none are
     * stored. The cursor and the database are closed before returning.
     */
    public String getLatestNotificationDate() {
        open();
        String date = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC", null);
        if (c.moveToFirst()) {
            date = c.getString(c.getColumnIndex("DateCreated"));
            String message = c.getString(c.getColumnIndex("Message"));
            String id = c.getString(c.getColumnIndex("Id"));
        }
        c.close();
        close();
        return date;
    }

    /**
     * Returns the Id of the most recently inserted push message, or null when none are stored.
     */
    public String getLatestNotificationID() {
        open();
        String id = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC", null);
        if (c.moveToFirst()) {

            String date = c.getString(c.getColumnIndex("DateCreated"));
            String message = c.getString(c.getColumnIndex("Message"));
            id = c.getString(c.getColumnIndex("Id"));

        }
        c.close();
        close();
        return id;
    }

    /**
     * Replaces all position events after removeAllPositionEvents, upserting by PositionEventID.
     * EventIds is stored as JSON text.
     */
    public void updateAllPositionEvents(JSONArray positioneventsArray) {

        removeAllPositionEvents();
        int size = positioneventsArray.length();
        EzLog.d(TAG, "PositionEventsArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject positionEventObjectFromArray = positioneventsArray.getJSONObject(index);

                cv.put("PositionEventID", positionEventObjectFromArray.getString("PositionEventID"));
                cv.put("Image", positionEventObjectFromArray.getString("Image"));
                cv.put("LinkText", positionEventObjectFromArray.getString("LinkText"));
                cv.put("StartTime", positionEventObjectFromArray.getString("StartTime"));
                cv.put("Repeating", positionEventObjectFromArray.getString("Repeating"));
                cv.put("UserID", positionEventObjectFromArray.getString("UserID"));
                cv.put("OnEnter", positionEventObjectFromArray.getString("OnEnter"));
                cv.put("Url", positionEventObjectFromArray.getString("Url"));
                cv.put("SortOrder", positionEventObjectFromArray.getString("SortOrder"));
                cv.put("EndTime", positionEventObjectFromArray.getString("EndTime"));
                cv.put("EventIds", positionEventObjectFromArray.getJSONArray("EventIds").toString());
                // Every stored event starts unviewed, because the table was emptied and HasViewed
                // is written as "0".
                cv.put("HasViewed", "0");

                // Insert or update
                String[] args = new String[]{positionEventObjectFromArray.getString("PositionEventID")};
                int rowsEffected = dataBase.update("PositionEventsTable", cv, "PositionEventID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("PositionEventsTable", null, cv);
                }

                Log.i(TAG, "POSITIONEVENT loop.");

            } catch (JSONException e) {
                Log.i(TAG, "FAILED TO INSERT OR UPDATE POSITIONEVENT IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Marks one position event as viewed and then returns its row, so the cursor already shows
     * HasViewed "1". An unknown ID changes nothing and returns an empty cursor.
     */
    public Cursor loadAndUpdatePositionEventsByID(String positioneventID) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("HasViewed", "1");
        String[] args = new String[]{positioneventID};
        int rowsEffected = dataBase.update("PositionEventsTable", cv, "PositionEventID = ?", args);
        if (rowsEffected == 0) {
            EzLog.d(TAG, "INSERTED Note with ID = " + args);
        } else {
            EzLog.d(TAG, "Updated PositionEvent with ID = " + args);
        }
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable WHERE PositionEventID = ?", new String[]{String.valueOf(positioneventID)});
        return c;
    }

    /**
     * Returns one position event by ID without changing HasViewed.
     */
    public Cursor loadPositionEventByID(String positioneventID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable WHERE PositionEventID = ?", new String[]{String.valueOf(positioneventID)});
        return c;
    }

    /**
     * Returns the events that loadAndUpdatePositionEventsByID has marked as viewed.
     */
    public Cursor loadViewedPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable WHERE HasViewed = 1", null);
        return c;
    }

    /**
     * Resets every position event to unviewed with one update per ID read from
     * loadAllPositionEvents. It also clears the checkInSelfieTicket and hasDiscountTicket
     * preference flags.
     */
    public void resetPositionEvents() {
        open();
        ContentValues cv = new ContentValues();
        cv.put("HasViewed", "0");
        // loadAllPositionEvents calls open() again, replacing dataBase before the loop's updates
        // run.
        Cursor cursor = loadAllPositionEvents();
        spHolder.putBoolean("checkInSelfieTicket", false);
        spHolder.putBoolean("hasDiscountTicket", false);
        String id;
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getString(cursor.getColumnIndex("PositionEventID"));
                String args[] = new String[]{id};
                int rowsEffected = dataBase.update("PositionEventsTable", cv, "PositionEventID = ?", args);
                if (rowsEffected == 0) {
                    EzLog.d(TAG, "INSERTED Note with ID = " + args);
                } else {
                    EzLog.d(TAG, "Updated PositionEvent with ID = " + args);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns every position event in table order.
     */
    public Cursor loadAllPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable", null);
        return c;
    }

    // Remove all position events - ( TRUNCATE )
    public void removeAllPositionEvents() {
        // Empties PositionEventsTable; an SQLException is caught and printed.
        try {
            open();
            dataBase.delete("PositionEventsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    // Remove all push messages - ( TRUNCATE )
    public void removeAllPushMessages() {
        // Empties PushMessagesTable; an SQLException is caught and printed.
        try {
            open();
            dataBase.delete("PushMessagesTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all GaltaNor rows after removeGaltaNor, upserting by FloorPlanID. Besides the
     * selected fields, each row keeps the whole source object as Base64 text.
     */
    public void updateGaltaNor(JSONArray galtanorArray) {

        // Remove all data
        removeGaltaNor();

        int size = galtanorArray.length();
        EzLog.d(TAG, "galtanorArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject galtanorObjectFromArray = galtanorArray.getJSONObject(index);
                cv.put("FloorPlanID", galtanorObjectFromArray.getString("FloorPlanID"));
                cv.put("dataDate", galtanorObjectFromArray.getString("dataDate"));
                cv.put("name", galtanorObjectFromArray.getString("name"));
                cv.put("venueId", galtanorObjectFromArray.getString("venueId"));
                cv.put("mapVersionId", galtanorObjectFromArray.getString("mapVersionId"));
                cv.put("mapId", galtanorObjectFromArray.getString("mapId"));
                cv.put("customerId", galtanorObjectFromArray.getString("customerId"));
                // floors is stored as JSON array text.
                cv.put("floors", galtanorObjectFromArray.getJSONArray("floors").toString());

                try {
                    // Store the whole object as Base64-encoded JSON.
                    byte[] galtanorBase64Byte = (galtanorObjectFromArray.toString()).getBytes("UTF-8");
                    // Base64.DEFAULT breaks its output into lines, so the stored text contains
                    // newlines; Base64.decode followed by UTF-8 decoding restores the JSON string.
                    // UTF-8 is a charset every Java platform must support, so the catch that
                    // stores "" is not expected to run.
                    String galtanorBase64Json = Base64.encodeToString(galtanorBase64Byte, Base64.DEFAULT);
                    cv.put("base64Json", galtanorBase64Json);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    cv.put("base64Json", "");
                }

                // Insert or update
                String[] args = new String[]{galtanorObjectFromArray.getString("FloorPlanID")};
                // Keyed on FloorPlanID, which loadGaltaNorByID queries by.
                int rowsEffected = dataBase.update("GaltaNorDataTable", cv, "FloorPlanID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("GaltaNorDataTable", null, cv);
                }

                EzLog.d(TAG, "GaltaNor loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE GaltaNor IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns the GaltaNor row for one floor plan.
     */
    public Cursor loadGaltaNorByID(String floorplanId) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GaltaNorDataTable WHERE FloorPlanID = ?", new String[]{String.valueOf(floorplanId)});
        return c;
    }

    // Remove all senionlabs
    public void removeGaltaNor() {
        // Empties GaltaNorDataTable; an SQLException is caught and printed.
        try {
            open();
            dataBase.delete("GaltaNorDataTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all sponsor levels after removeSponsorlevels, upserting by SponsorLevelID.
     */
    public void updateAllSponsorLevels(JSONArray sponsorlevelsArray) {

        // Remove all data
        removeSponsorlevels();

        int size = sponsorlevelsArray.length();
        EzLog.d(TAG, "sponsorlevelsArray length = " + size);

        open();
        dataBase.beginTransaction();

        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject sponsorlevelObjectFromArray = sponsorlevelsArray.getJSONObject(index);
                cv.put("SponsorLevelID", sponsorlevelObjectFromArray.getString("SponsorLevelID"));
                cv.put("Name", sponsorlevelObjectFromArray.getString("Name"));
                cv.put("SortOrder", sponsorlevelObjectFromArray.getString("SortOrder"));

                // Insert or update
                String[] args = new String[]{sponsorlevelObjectFromArray.getString("SponsorLevelID")};
                int rowsEffected = dataBase.update("SponsorLevelsTable", cv, "SponsorLevelID = ?", args);

                // If no rows have been updated, then insert a new.
                if (rowsEffected == 0) {
                    dataBase.insert("SponsorLevelsTable", null, cv);
                }

                EzLog.d(TAG, "SponsorLevel loop.");

            } catch (JSONException e) {
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE SponsorLevel IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns the sponsor levels ordered by SortOrder ascending.
     */
    public Cursor loadAllSponsorlevels() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM SponsorLevelsTable ORDER BY SortOrder ASC", null);
        return c;
    }

    // Remove all sponsorlevels - reset
    public void removeSponsorlevels() {
        // Empties SponsorLevelsTable; an SQLException is caught and printed.
        try {
            open();
            dataBase.delete("SponsorLevelsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



	

	
	
	/**
	 * Replaces all selfie tickets, keyed by Type. Each ticket's Url is downloaded and the body is
	 * stored as Base64. The downloads happen inside the open transaction, and a failed download or
	 * missing key skips only that ticket.
	 */
	public void updateAllSelfieTickets(JSONArray selfieticketsArray)
	{
		
		// The table is emptied in its own open/close cycle before the transaction starts.
		removeSelfieTickets();
		int count = selfieticketsArray.length();
		EzLog.d(TAG,"selfieticketsArray length = "+count);
		open();
		dataBase.beginTransaction();

		for(int i = 0; i<count;i++)
		{
			try{
				
				ContentValues cv = new ContentValues();
				
				JSONObject selfieticket = selfieticketsArray.getJSONObject(i);
				cv.put("Type", selfieticket.getString("Type"));
				cv.put("Url", selfieticket.getString("Url"));	
				// getUrlContent does blocking network I/O, which Android does not allow on the
				// main thread, so this method must run on a background thread. A response other
				// than 200 returns null, which is stored as SQL NULL.
				cv.put("Base64", getUrlContent(selfieticket.getString("Url")));

					String[] selfieTicketType  = {selfieticket.getString("Type")};
					int rowsEffected = dataBase.update("SelfieTicketTable", cv, "Type = ?", selfieTicketType);
					
					if(rowsEffected == 0)
					{
						
						dataBase.insert("SelfieTicketTable", null, cv);
					}
				
			}catch (JSONException e) {
				EzLog.d(TAG,"FAILED TO INSERT OR UPDATE SelfieTicket IN DB");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	
	/**
	 * Downloads the URL with caching turned off and returns the body Base64-encoded, or null when
	 * the status is not HTTP 200. I/O errors are printed and rethrown to the caller.
	 */
	public String getUrlContent(String urlstring) throws IOException {
		URL url = new URL(urlstring);
		HttpURLConnection urlConnection = null;
		urlConnection = (HttpURLConnection) url.openConnection();
		
		
		urlConnection.setUseCaches(false);
		
		urlConnection.connect();
		BufferedInputStream in = null;
		byte[] imgRaw = null;
		ByteArrayOutputStream out = null;
		if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
		{
			try{
				in = null;
				in = new BufferedInputStream(urlConnection.getInputStream());
				out = new ByteArrayOutputStream();

				// Reads one byte at a time until read() returns -1 at end of stream. The
				// BufferedInputStream keeps these single-byte reads from each going to the socket.
				for (;;)
				{
					int c = in.read();
					if (c == -1)
						break;
					out.write(c);
				}
				
				out.flush();

				imgRaw = out.toByteArray();

				urlConnection.disconnect();
				in.close();
				out.close();
				
			}
			catch(IOException e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				// The finally block disconnects and closes the input stream on both the normal
				// path and the failure path.
				urlConnection.disconnect();
				if(in != null) in.close();
			}
			return Base64.encodeToString(imgRaw, Base64.DEFAULT);
		}
		else{
			return null;
		}

	}
	
	/**
	 * Returns all selfie tickets.
	 */
	public Cursor loadAllSelfieTickets()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM SelfieTicketTable", null);
		return c;
	}
	
	/**
	 * Returns the ticket of one Type.
	 */
	public Cursor loadSelfieTicketByType(String type)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM SelfieTicketTable WHERE Type = ?", new String[] {String.valueOf(type)});

		return c;
	}
	
	/**
	 * Applies caller-built ContentValues to the ticket of this Type. Nothing is inserted when no
	 * row matches.
	 */
	public void updateSelfieTicket(String typeID,ContentValues cv)
	{
		open();
	
		dataBase.update("SelfieTicketTable",cv,"Type = ?", new String[] {typeID});
		
		
		close();
	}
	
	/**
	 * Empties SelfieTicketTable; an SQLException is caught and printed.
	 */
	public void removeSelfieTickets()
	{
		try{
			open();
			dataBase.delete("SelfieTicketTable", null, null);
			close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inserts every offer in one transaction without looking for an existing OfferID. Sending the
	 * same offers twice stores them twice; removeAllOffers empties the table.
	 */
	public void updateAllOffers(JSONArray selfieticketsArray)
	{
		int count = selfieticketsArray.length();
		EzLog.d(TAG,"offersarray length = "+count);
		open();
		dataBase.beginTransaction();

		for(int i = 0; i<count;i++)
		{
			try{
				ContentValues cv = new ContentValues();
				
				JSONObject selfieticket = selfieticketsArray.getJSONObject(i);
				cv.put("Description", selfieticket.getString("Description"));
				cv.put("DocumentLink", selfieticket.getString("DocumentLink"));
				cv.put("Image", selfieticket.getString("Image"));
				cv.put("Interests", selfieticket.getString("Interests"));
				cv.put("LastChanged", selfieticket.getString("LastChanged"));
				cv.put("Name", selfieticket.getString("Name"));
				cv.put("OfferID", selfieticket.getString("OfferID"));
				cv.put("Type", selfieticket.getString("Type"));
				cv.put("UserID", selfieticket.getString("UserID"));
				
				dataBase.insert("OffersTable", null, cv);
					
			}catch (JSONException e) {
				EzLog.d(TAG,"FAILED TO INSERT OR UPDATE Offers IN DB");
				e.printStackTrace();
			}	

		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	/**
	 * Returns the offers whose UserID equals id; countoffers counts the same rows.
	 */
	public Cursor loadOffersByID(String id)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM OffersTable WHERE UserID = ?", new String[] {String.valueOf(id)});

		return c;
	}
	
	/**
	 * Returns the offers whose OfferID is in a comma-separated list. Each piece is trimmed and
	 * bound, so "3, 8" gives OfferID IN (?,?) with "3" and "8".
	 */
	public Cursor loadOffersByAutoMatch(String id)
	{
		open();
		String[] offerIDs = String.valueOf(id).split(",");
		StringBuilder placeholders = new StringBuilder();
		for(int i = 0; i < offerIDs.length; i++)
		{
			offerIDs[i] = offerIDs[i].trim();
			if(i > 0) placeholders.append(",");
			placeholders.append("?");
		}
		Cursor c = dataBase.rawQuery("SELECT * FROM OffersTable WHERE OfferID IN ("+placeholders+")", offerIDs);
		Log.i("sql",c.getCount()+"");
		return c;
	}
	
	/**
	 * Returns one offer by its local _id.
	 */
	public Cursor loadOffersByLocalID(String id)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM OffersTable WHERE _id = ?", new String[] {String.valueOf(id)});

		return c;
	}
	 
	
	/**
	 * Updates or inserts every note in the array, matched on its UserID.
	 * <br>
	 *  @param noteJsonArray - JSONArray with the notes to store.
	 *  @param type - the note type
	 *  @return true if the array held any notes, otherwise false.
	 */
	public boolean updateNoteFromAPI(JSONArray noteJsonArray,String type)
	{
		// Upserts notes keyed on noteIdParent, which takes the note's UserID, so each parent keeps
		// one note that newer text overwrites. Every stored note is flagged unsynced and tagged
		// with the type argument and RESTManager.PROJID.
		boolean boolRet		= false;
		
		open();
		
		
		dataBase.beginTransaction();

		// An empty array writes nothing and returns false, while the empty transaction still
		// commits.
		if(noteJsonArray.length()>0)
		{
			
			for(int i = 0; i<noteJsonArray.length();i++)
			{
				try{
					ContentValues cv = new ContentValues();
					
					JSONObject noteJObject = noteJsonArray.getJSONObject(i);
			
					int rowsEffected	= 0;
					String parentID		= "";
					cv.put("noteIdParent", noteJObject.getString("UserID"));
					cv.put("noteText", noteJObject.getString("Text"));
					cv.put("noteType", type);
					cv.put("noteIsSynced", "0");
					cv.put("ProjectID", RESTManager.PROJID);
						
						parentID			= noteJObject.getString("UserID");
						String[] editID 	= {parentID};

						 rowsEffected = dataBase.update("NotesTable", cv, "noteIdParent = ?", editID);
						
						if(rowsEffected == 0)
						{
							
							dataBase.insert("NotesTable", null, cv);
						}

				}catch (JSONException e) {
					e.printStackTrace();
					EzLog.d("UPDATING NOTE","Failed to update note");
				}				
			}
			// Set once the loop has run, even if every note failed to parse.
			boolRet = true;
		}
		
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		
		
		close();
		
		
		return boolRet;
	}
	
	
	/**
	 * Saves a note for a parent with the same upsert as updateNoteFromAPI. An existing note for
	 * parentID is overwritten; otherwise one is inserted. Always returns true.
	 */
	public boolean updateNoteLocal(String parentID, String type, String text)
	{
		open();
		ContentValues cv = new ContentValues();
		
		cv.put("noteIdParent", parentID);
		cv.put("noteType", type);
		cv.put("noteText", text);
		cv.put("noteIsSynced", "0");
		cv.put("ProjectID", RESTManager.PROJID);
		String[] editID 	= {parentID};
		
		int rowsEffected = dataBase.update("NotesTable", cv, "noteIdParent = ?", editID);
		
		if(rowsEffected == 0)
		{
			EzLog.d(TAG, "Updated Note with ID = "+parentID);
			dataBase.insert("NotesTable", null, cv);
		}
		else
		{
			EzLog.d(TAG, "INSERTED Note with ID = "+parentID);
		}
		close();
		return true;
	}
	
	/**
	 * Unlike updateNoteLocal, this always inserts, so one parent can gather several notes.
	 * SQLiteDatabase.insert returns the new row ID, or -1 on failure.
	 */
	public boolean saveNote(String parentID, String type, String text)
	{
		open();
		ContentValues cv = new ContentValues();
		
		cv.put("noteIdParent", parentID);
		cv.put("noteType", type);
		cv.put("noteText", text);
		cv.put("noteIsSynced", "0");
		cv.put("ProjectID", RESTManager.PROJID);
		
		String[] editID 	= {parentID};
		
		int rowsEffected = (int) dataBase.insert("NotesTable", null, cv);
		
		if(rowsEffected == 0)
		{
			EzLog.d(TAG, "Inserted new Note with ID = "+parentID);
			dataBase.insert("NotesTable", null, cv);
		}
		close();
		return true;
	}
	
	
	/**
	 * Get notes whose text matches orignote. parentID and type are not used.
	 * @param parentID
	 * @param type
	 * @param orignote
	 * @return
	 */
	public Cursor getNoteWithParentIDAndType(String parentID, String type, String orignote)
	{
		// Finds notes whose text equals orignote under LIKE, ignoring ASCII case. parentID and
		// type are not part of the query.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE " +
				"noteText LIKE ?", new String[] {String.valueOf(orignote)});

		return c;
	}
	
	/**
	 * Returns the notes for one parent and type, both bound as arguments.
	 */
	public Cursor getNoteWithParentIDAndType(String parentID, String type)
	{
		open();
		
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE " +
				"noteIdParent = ?" + 
				" AND noteType = ?", new String[] {String.valueOf(parentID), String.valueOf(type)});

		return c;
	}
	
	
	/**
	 * Get all notes of the given note type.
	 * @param type
	 * @return
	 */
	public Cursor getAllUserNotes(String type)
	{
		// Returns all notes of one type.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE " +
				"noteType = ?", new String[] {String.valueOf(type)});
		
		
		
		return c;
	}

	/**
	 * Get count of all user notes for a specific entity. Ex. a person or a session/event/lecture
	 * @param id the parent entity of the notes.
	 */
	public int getNoteCount(String id)
	{
		// Counts every note of a parent, whatever its type; only the count is returned, not the
		// cursor.
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable WHERE noteIdParent = ?", new String[] {String.valueOf(id)});
		
		return c.getCount();
	}
	
	public Cursor getAgendaNotes()
	{
		open();
		// Joins notes to agendas on EventID = noteIdParent, so only notes attached to a stored
		// agenda come back, each with that agenda's EventID, ShortName and StartTime.
		Cursor c = dataBase.rawQuery("SELECT NotesTable.*, AgendaTable.EventID, AgendaTable.ShortName, AgendaTable.StartTime FROM NotesTable, AgendaTable WHERE AgendaTable.EventID = NotesTable.noteIdParent", null);

		return c;
	}

	public Cursor getUserNotes()
	{
		open();
		// Returns all notes of every type and parent.
		Cursor c = dataBase.rawQuery("SELECT * FROM NotesTable", null);
		Log.i("DBWRITER USERNOTES","SELECT NotesTable.*, PersonTable.UserID, PersonTable.FirstName, PersonTable.LastName, PersonTable.CompanyName FROM NotesTable, PersonTable WHERE PersonTable.UserID = NotesTable.noteIdParent");
		return c;
	}
	
	public void wipeAutomatch()
	{
		// Clears the automatch marks: isAutomatch becomes "0" on every agenda, and automatch
		// becomes "" on every person, as automatchPeople does before it writes new scores.
		open();
		ContentValues cv = new ContentValues();
		cv.put("isAutomatch", "0");
		
		dataBase.update("AgendaTable", cv, null, null);
		
		
		ContentValues cv1 = new ContentValues();
		cv1.put("automatch","");
		dataBase.update("PersonTable",cv1,null,null);
		
		close();
	}
	
	public void databaseARMAGEDDONwipe()
	{
		// Empties the listed content tables one at a time. Each delete has its own try, so a
		// NullPointerException on one table does not stop the rest.
		open();
		
		if(dataBase==null)
		{
			EzLog.e(TAG, "DATABASE IS NULL!!!!!!");
		}
		EzLog.d(TAG,"Testing nullpointer for ModuleTable");
		try{
			dataBase.delete("ModuleTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("FragmentTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("InfoTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("AgendaTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("InterestsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("LocationsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("MessageTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("PersonTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("PhotosTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("BuildingsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("FloorplansTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("PinsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
	
		try{
			dataBase.delete("IbeaconsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		try{
			dataBase.delete("IbeaconGroupsTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("PushMessagesTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("GaltaNorDataTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		try{
			dataBase.delete("SelfieTicketTable",null, null);
		}catch(NullPointerException ne)
		{
			ne.printStackTrace();
		}
		
		
		
		EzLog.d(TAG, "DELETED EVERYTHING!");
		close();
	
	}
	
	public Cursor getExibitorsBySearch(String filter, String categories)
	{
		// Searches people with Roles = 2 by name and profile categories, ordered by CompanyName.
		// Filter and category values are bound as arguments, in the same order as their
		// placeholders.
		open();
		filter.trim();
		categories.trim();
		String categoryQuery  		= "";
		String[] Categoryvalues 	= categories.split(",");
		// LIKE patterns bound to the category placeholders, in order
		ArrayList<String> categoryArgs	= new ArrayList<String>();
		
		for(int i = 0; i< Categoryvalues.length; i++)
		{
			categoryQuery += "Roles = 2 AND UserProfileSettings LIKE ? OR ";
			categoryArgs.add("%"+Categoryvalues[i]+"%");
		}
		
		categoryQuery = categoryQuery.substring(0,categoryQuery.length()-3);// remove the last OR
		EzLog.d(TAG,"Query = " + categoryQuery);
		EzLog.d(TAG, "filter = "+filter+" .. categories = "+categories);
		Cursor c;
		// With a filter, the name pattern binds the FirstName and LastName placeholders, followed
		// by the category patterns when categories were given.
		if(!filter.equals(""))
		{
			String filterExpression	= "%"+filter+"%";
			if(!categories.equals(""))
			{
				ArrayList<String> args = new ArrayList<String>();
				args.add(filterExpression);
				args.add(filterExpression);
				args.addAll(categoryArgs);
	    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 AND FirstName LIKE ? OR Roles = 2 AND LastName LIKE ? AND " +categoryQuery+" ORDER BY CompanyName COLLATE NOCASE", args.toArray(new String[0]));
			}
			else
			{
	    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 AND FirstName LIKE ? OR Roles = 2 AND LastName LIKE ? ORDER BY CompanyName COLLATE NOCASE", new String[] {filterExpression, filterExpression});
			}
		}
		else if(!categories.equals("") && !categories.equals("[]"))
		{
    		// With no filter, a categories value of "" or "[]" means no category test, so every
    		// Roles = 2 row is returned.
    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 AND " +categoryQuery+" ORDER BY CompanyName COLLATE NOCASE", categoryArgs.toArray(new String[0]));
    	}
		else
		{
    		c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 2 ORDER BY CompanyName COLLATE NOCASE", null);
		}
		return c;
	}
	
	/**
	 * Maps null, "null", "(null)" and "<null>" to "" and returns any other string as it came. The
	 * comparisons are exact, so "NULL" is kept.
	 */
	private String setEmptyIfNull(String toCheck)
	{
		if(toCheck ==null)toCheck="";
		toCheck.trim();
		if(toCheck.equals("null"))toCheck="";
		if(toCheck.equals("(null)")) toCheck = "";
		if(toCheck.equals("<null>")) toCheck = "";
		return toCheck;
	}

	
	/**
	 * Upserts each lobby project by ProjectID, writing active as "1" and PublicEvent as "1" or
	 * "0". No transaction is used, so each row commits on its own. Projects missing from the array
	 * keep their stored rows.
	 */
	public void updateProjectLobby(JSONArray lobbyArray)
	{
		open();
		Log.i(TAG, "updateProjectLobby");
		ArrayList<String> activeProjects= new ArrayList<String>();
		ArrayList<String> bannerFound	= new ArrayList<String>();

		
		for(int i1 = 0; i1 < lobbyArray.length();i1++)
		{
			try {
				
				Log.i(TAG, "updateProjectLobby - Lobbyarray size = "+lobbyArray.length());
				JSONObject lobbyItem = lobbyArray.getJSONObject(i1);
				
				Log.i(TAG, "updateProjectLobby - ID = "+lobbyItem.getString("ProjectID"));
				Log.i(TAG, "updateProjectLobby - NAME = "+lobbyItem.getString("AppName"));
				Log.i(TAG, "updateProjectLobby - ICON = "+lobbyItem.getString("Icon"));
				ContentValues cv = new ContentValues();
				cv.put("ProjectID", 					lobbyItem.getString("ProjectID"));
				cv.put("AppName", 						lobbyItem.getString("AppName"));
				cv.put("ProjectName", 					lobbyItem.getString("ProjectName"));
				cv.put("Icon", 							lobbyItem.getString("Icon"));
				cv.put("Banner", 						lobbyItem.getString("Banner"));
				
				cv.put("BannerIsIcon", 					lobbyItem.getString("BannerIsIcon"));
				cv.put("RegistrationUrl", 				lobbyItem.getString("RegistrationUrl"));

				cv.put("active", "1");
				
				if(lobbyItem.getBoolean("PublicEvent")==true) 	cv.put("PublicEvent","1");
				else											cv.put("PublicEvent","0");
				
				 
				String[] editID 	= {lobbyItem.getString("ProjectID")};

					int rowsEffected 	= dataBase.update("ProjectLobbyTable", cv, "ProjectID = ?", editID);
					
					if(rowsEffected == 0)
					{
						EzLog.d(TAG, "Updated LOBBY ITEM with ID");
						dataBase.insert("ProjectLobbyTable", null, cv);
					}
					else
					{
						EzLog.d(TAG, "INSERTED lobby ITEM.");
					}				
				
				
				activeProjects.add(lobbyItem.getString("ProjectID"));
				
				
			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
				e.printStackTrace();
			}
			
		}
		
		close(); 	
	}
	
	/**
	 * Stores the whole lobby object in SPConstants.LOBBYDATA, then upserts each app from its Apps
	 * array by ProjectID in one transaction. A banner image is downloaded and stored as Base64
	 * only when the Banner URL is non-empty and not already stored on a lobby row.
	 */
	public void updateProjectLobby2(JSONObject lobbyObject)
	{
		SPConstants.LOBBYDATA	= lobbyObject;
		boolean hasCurrentData	= false;
		ArrayList<String> existingLobbyAppBannerUrl	= new ArrayList<String>();
		// The current banner URLs are read first through getLobbyAllActive, which opens the
		// database itself.
		Cursor lobbyItems  = getLobbyAllActive();
		if(lobbyItems.moveToFirst())
		{
			do{
				//Save all current banner URL
				existingLobbyAppBannerUrl.add(lobbyItems.getString(lobbyItems.getColumnIndex("Banner")));

			}while(lobbyItems.moveToNext());
			
		}
		
		if(lobbyItems.getCount()>0)hasCurrentData = true;
		
		open();
		dataBase.beginTransaction();
		Log.i(TAG, "updateProjectLobby");
		ArrayList<String> activeProjects= new ArrayList<String>();
		ArrayList<String> bannerFound	= new ArrayList<String>();
		

		JSONArray buttonArray  = null;
		try {
			// Without an Apps array, buttonArray stays null and the loop condition skips every
			// item.
			buttonArray =  lobbyObject.getJSONArray("Apps");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		for(int i1 = 0; buttonArray != null && i1 < buttonArray.length();i1++)
		{
			try {
				
				ContentValues cv = new ContentValues();
				JSONObject lobbyItem = buttonArray.getJSONObject(i1);
				
				Log.i(TAG, "updateProjectLobby - ID = "+lobbyItem.getString("ProjectID"));
				Log.i(TAG, "updateProjectLobby - NAME = "+lobbyItem.getString("AppName"));
				lobbyItem.getString("Banner");
				if(hasCurrentData)
				{
					String lobby_banner;
					// Compares the new URL with every stored URL. A match breaks out without
					// downloading; reaching the last stored URL without a match downloads the
					// banner. With stored [a, b], banner c is fetched at index 1, while banner b
					// breaks at index 1 without a fetch.
					for(int xx = 0; xx <existingLobbyAppBannerUrl.size();xx++)
					{
						
						if(lobbyItem.getString("Banner") == null || lobbyItem.getString("Banner").equalsIgnoreCase(""))
						{
							 //no need to do anything
						}
						else if(existingLobbyAppBannerUrl.get(xx).equalsIgnoreCase(lobbyItem.getString("Banner")))
						{
							// no need to do anything
							 break;
						}
						
						else if(xx >= existingLobbyAppBannerUrl.size()-1) // is new banner url
						{
							// When Base64 is not put, the update below leaves that project's
							// stored image unchanged, because update writes only the keys in cv.
							lobby_banner = getUrlContent(lobbyItem.getString("Banner"));
							if(lobby_banner==null) lobby_banner ="";
							cv.put("Base64", lobby_banner);
						}
						
					}
				}
			else
			{
				// With no stored lobby rows, every non-empty banner is downloaded.
				if(lobbyItem.getString("Banner") == null || lobbyItem.getString("Banner").equalsIgnoreCase(""))
				{
					 //no need to do anything
				}
				else // is new banner url
				{
					String lobby_banner = getUrlContent(lobbyItem.getString("Banner"));
					if(lobby_banner==null) lobby_banner ="";
					cv.put("Base64", lobby_banner);
				}
			}
				

				
				cv.put("ProjectID", 					lobbyItem.getString("ProjectID"));
				cv.put("AppName", 						lobbyItem.getString("AppName"));
				cv.put("ProjectName", 					lobbyItem.getString("ProjectName"));
				
				cv.put("Banner", 						lobbyItem.getString("Banner"));
				
				cv.put("BannerIsIcon", 					lobbyItem.getString("BannerIsIcon"));
				cv.put("RegistrationUrl", 				lobbyItem.getString("RegistrationUrl"));

				cv.put("active", "1");
				
				if(lobbyItem.getBoolean("PublicEvent")==true) 	cv.put("PublicEvent","1");
				else											cv.put("PublicEvent","0");
				
				 
				String[] editID 	= {lobbyItem.getString("ProjectID")};
				
					// The update runs first, so a project already in the table keeps its recent
					// timestamp, and its Base64 image when no download happened.
					int rowsEffected 	= dataBase.update("ProjectLobbyTable", cv, "ProjectID = ?", editID);
					
					if(rowsEffected == 0)
					{
						EzLog.d(TAG, "Updated LOBBY ITEM with ID");
						dataBase.insert("ProjectLobbyTable", null, cv);
					}
					else
					{
						EzLog.d(TAG, "INSERTED lobby ITEM.");
					}				
				
				
				activeProjects.add(lobbyItem.getString("ProjectID"));
				
				
			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		// The transaction commits whatever failed in the loop, keeping the apps that were written.
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		
		close(); 	
	}
	
	/**
	 * Returns every lobby row.
	 */
	public Cursor getLobbyEverything()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;	
	}
	
	/**
	 * Returns every lobby row, sorted by ProjectName.
	 */
	public Cursor getLobbyAllActive()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ProjectLobbyTable ORDER BY ProjectName", null);

		return c;	
	}
	
	/**
	 * Returns the Message column of the PositionEventsTable rows whose Id matches.
	 */
	public Cursor getNotifMessage(String id)
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT Message FROM PositionEventsTable WHERE Id = ?", new String[] {String.valueOf(id)});
		
		return c;
	}
	
	/**
	 * Returns every lobby row, including the recent timestamp written by setLobbyRecent.
	 */
	public Cursor getLobbyRecent()
	{
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;	
	}




	/**
	 * Stamps the project's recent column with the current time in milliseconds since the epoch.
	 */
	public void setLobbyRecent(String projID)
	{
		open();

		ContentValues cv = new ContentValues();
		cv.put("recent", System.currentTimeMillis());

		String[] editID = new String[1];
		editID[0] = projID;

		dataBase.update("ProjectLobbyTable", cv, "ProjectID = ?", editID);

		close();
	}


	///LANDINGBUTTONS FUNCTIONS
	public Cursor getLandingButtons()
	{
		// Returns all landing page buttons.
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM LandingpageButtonTable", null);

		return c;
	}


	/**
	 * Upserts landing buttons by IntroLinkID in one transaction, which is committed even when some
	 * buttons fail to parse.
	 */
	public void updateLandingButtons(JSONArray buttonArray)
	{
		int count = buttonArray.length();
		EzLog.d(TAG, "ButtonArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject button = buttonArray.getJSONObject(i);

				cv.put("IntroLinkID", button.getString("IntroLinkID"));
				cv.put("Topic", button.getString("Topic"));
				cv.put("StyleCode", button.getString("StyleCode"));
				cv.put("btnImage", button.getString("btnImage"));
				cv.put("ContentType", button.getString("ContentType"));
				cv.put("Content", button.getString("Content"));
				cv.put("CustomerID", button.getString("CustomerID"));

				String[] id = new String[1];
				id[0] = button.getString("IntroLinkID");

				int rowsEffected = dataBase.update("LandingpageButtonTable", cv, "IntroLinkID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("LandingpageButtonTable", null, cv);
				}
				EzLog.d(TAG, "BUTTON loop.");
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}




	///LANDINGPAGE FUNCTIONS PUTS AND GETS
	public void updateLandingPage(JSONObject landingPage)
	{
		// Upserts the landing page by IntroPageID, then its introLinks buttons by IntroLinkID, all
		// in the one transaction started here and committed at the end. If introLinks cannot be
		// read as an array, the page row is still committed without its buttons.
		EzLog.d(TAG, "LANDINGG - object = " + landingPage.toString());
		open();
		dataBase.beginTransaction();

		try
		{
			ContentValues cv = new ContentValues();

			cv.put("IntroPageID", landingPage.getString("IntroPageID"));
			cv.put("ConnectedtoCustomerID", landingPage.getString("ConnectedtoCustomerID"));
			cv.put("IntroTopic", landingPage.getString("IntroTopic"));
			cv.put("IntroText", landingPage.getString("IntroText"));
			cv.put("BackgroundImage", landingPage.getString("BackgroundImage"));
			cv.put("BackgroundColor", landingPage.getString("BackgroundColor"));
			cv.put("OverlayContentColor", landingPage.getString("OverlayContentColor"));
			cv.put("OverlayTransparentLvl", landingPage.getString("OverlayTransparentLvl"));
			cv.put("StartProjectID", landingPage.getString("StartProjectID"));
			cv.put("TemplateID", landingPage.getString("TemplateID"));
			// getString returns the text of the introLinks array, so the page row also keeps the
			// raw JSON of its buttons.
			cv.put("introLinks", landingPage.getString("introLinks"));

			String[] id = new String[1];
			id[0] = landingPage.getString("IntroPageID");

			int rowsEffected = dataBase.update("LandingpageTable", cv, "IntroPageID = ?", id);

			if (rowsEffected == 0)
			{
				dataBase.insert("LandingpageTable", null, cv);
			}
		}
		catch (JSONException e)
		{
			EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDINGPAGE IN DB - " + e.getMessage());

			e.printStackTrace();
		}
		EzLog.d(TAG, "LANDINGG LANDINGG - ENDING FIRST TRANSACTION");

		open();


			JSONArray buttonArray;
			try
			{
				buttonArray = landingPage.getJSONArray("introLinks");
				int count = buttonArray.length();
				EzLog.d(TAG, "LANDINGG LANDINGG - IntroLinks: " + buttonArray.toString());

				for (int i = 0; i < count; i++)
				{
					EzLog.d(TAG, "LANDINGG Inserting a button!!");
					try
					{
						ContentValues cv = new ContentValues();
						JSONObject button = buttonArray.getJSONObject(i);
						EzLog.d(TAG, "LANDINGG buttonJSON to string = " + button.toString());
						cv.put("IntroLinkID", button.getString("IntroLinkID"));
						cv.put("Topic", button.getString("Topic"));
						cv.put("StyleCode", button.getString("StyleCode"));
						cv.put("ContentType", button.getString("ContentType"));
						cv.put("Content", button.getString("Content"));
						// Sorting is written here, while updateLandingButtons writes btnImage and
						// CustomerID instead. On update, each method leaves the other's columns
						// alone.
						cv.put("Sorting", button.getString("Sorting"));

						String[] id = new String[1];
						id[0] = button.getString("IntroLinkID");

						int rowsEffected = dataBase.update("LandingpageButtonTable", cv, "IntroLinkID = ?", id);

						if (rowsEffected == 0)
						{
							dataBase.insert("LandingpageButtonTable", null, cv);
						}
						EzLog.d(TAG, "LANDINGG BUTTON loop.");

					}
					catch (JSONException e)
					{
						EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");

						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}


		EzLog.d(TAG, "LANDINGG SUCESSFULLY INSERTED LANDINGPAGE TO DB");
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	public Cursor getLandinpage()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM LandingpageTable", null);

		return c;
	}


	///SPONSOR FUNCTIONS PUTS AND GETS
	public void updateSponsors(JSONArray sponsorArray)
	{
		// Upserts sponsors by SponsorID in one transaction. Content is normalised into a link, and
		// ModuleIDs is stored as JSON text.
		int count = sponsorArray.length();
		EzLog.d(TAG, "SponsorArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject sponsor = sponsorArray.getJSONObject(i);
				if (sponsor.getString("Content").length() > 4)
				{
					if (sponsor.getString("Content").substring(0,4).equals("http"))
					{
						cv.put("Content", sponsor.getString("Content"));
					}
					else
					{
						cv.put("Content", "http://" + sponsor.getString("Content"));
					}
				}
				else
				{
					cv.put("Content", "");
				}
				cv.put("SponsorID", sponsor.getString("SponsorID"));
				cv.put("Banner", sponsor.getString("Banner"));
				cv.put("ModuleIDs", sponsor.getJSONArray("ModuleIDs").toString());
				// IsProjectSponsor is stored as "1" or "0", and getSponsorsForModuleID returns the
				// "1" sponsors for every module.
				boolean isProjectSponsor = sponsor.getBoolean("IsProjectSponsor");
				String isProjectSponsorStr = "0";
				EzLog.d(TAG, "SPONSOR !!!!!! isProjectSponsor from JSON = " + isProjectSponsor);
				if (isProjectSponsor)
				{
					isProjectSponsorStr = "1";
					EzLog.d(TAG, "SPONSOR !!!!!! set isProjectSponsorStr to " + isProjectSponsorStr);
				}
				cv.put("IsProjectSponsor", isProjectSponsorStr);

				String[] id = new String[1];
				id[0] = sponsor.getString("SponsorID");

				int rowsEffected = dataBase.update("SponsorTable", cv, "SponsorID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("SponsorTable", null, cv);
				}
				EzLog.i(TAG, "Sponsor loop.");
			}
			catch (JSONException e)
			{
				EzLog.e(TAG, "FAILED TO INSERT OR UPDATE SPONSOR IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}
	/**
	 * count(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) is 0 when the
	 * person has no offers.
	 */
	public int countoffers(String peopleID)
	{
		open();
		int count = 0;
		
		Cursor mCount= dataBase.rawQuery("select count(*) from OffersTable WHERE UserID = ?", new String[] { peopleID });
		mCount.moveToFirst();
		count= mCount.getInt(0);
		mCount.close();

		return count;
	}

	/**
	 * ModuleIDs holds JSON array text, so the module ID is matched as a substring: "1" also
	 * matches [12]. Project sponsors are returned for every module.
	 */
	public Cursor getSponsorsForModuleID(String moduleID)
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM SponsorTable WHERE (ModuleIDs LIKE ?) OR (IsProjectSponsor = '1')", new String[] { "%" + moduleID + "%" });

		return c;
	}


	///SHOPPING FUNCTIONS PUTS AND GETS
	public void updateProducts(JSONArray productsArray)
	{

		// Upserts products by ProductID in one transaction. ProductCategories keeps the server's
		// text, which getProductsByCategory searches.
		int count = productsArray.length();
		EzLog.d(TAG, "productsArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject product = productsArray.getJSONObject(i);

				cv.put("ProductID", product.getString("ProductID"));
				cv.put("ProductCategories", product.getString("ProductCategories"));
				cv.put("Currency", product.getString("Currency"));
				cv.put("DateChanged", product.getString("DateChanged"));
				cv.put("DateCreated", product.getString("DateCreated"));
				cv.put("Description", product.getString("Description"));
				cv.put("ShortDesc", product.getString("ShortDesc"));
				cv.put("ProductName", product.getString("ProductName"));
				cv.put("OtherSystemSKU", product.getString("OtherSystemSKU"));
				cv.put("SortOrder", product.getString("SortOrder"));
				cv.put("Stock", product.getString("Stock"));
				cv.put("Thumbnail", product.getString("Thumbnail"));
				cv.put("UnitPrice", product.getString("UnitPrice"));
				cv.put("BigImage", product.getString("BigImage"));
				cv.put("ExternalLink", product.getString("ExternalLink"));
				cv.put("ExternalLinkText", product.getString("ExternalLinkText"));

				String[] id = new String[1];
				id[0] = product.getString("ProductID");

				int rowsEffected = dataBase.update("ShoppingProducts", cv, "ProductID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingProducts", null, cv);
				}
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PRODUCT IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	public Cursor getProductsByCategory(String categoryID)
	{
		open();
		Cursor c;
		// null and the string "null" both select uncategorised products, those whose
		// ProductCategories is exactly "[]". Any other ID is matched as a substring of the
		// category list text.
		if (categoryID==null) categoryID="null";
		if (categoryID.equals("null"))
		{
			c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories = '[]' ORDER BY SortOrder", null);
		}
		else 
		{
			c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories LIKE ? ORDER BY SortOrder", new String[] { "%" + categoryID + "%" });
		}

		return c;
	}

	/**
	 * Returns one product by ProductID.
	 */
	public Cursor getProductByID(String productID)
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?", new String[] { productID });

		return c;
	}

	/**
	 * Returns all products ordered by SortOrder.
	 */
	public Cursor getProductsAll()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingProducts ORDER BY SortOrder", null);

		return c;
	}

	/**
	 * Upserts product categories by ProductCategoryID in one transaction.
	 */
	public void updateProductCategories(JSONArray categoryArray)
	{
		int count = categoryArray.length();
		EzLog.d(TAG, "categoryArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject category = categoryArray.getJSONObject(i);

				cv.put("ProductCategoryID", category.getString("ProductCategoryID"));
				cv.put("ProductCategoryParentID", category.getString("ProductCategoryParentID"));
				cv.put("DateCreated", category.getString("DateCreated"));
				cv.put("DateChanged", category.getString("DateChanged"));
				cv.put("Description", category.getString("Description"));
				cv.put("ProductCategoryName", category.getString("ProductCategoryName"));
				cv.put("SortOrder", category.getString("SortOrder"));

				EzLog.d(TAG, "PRODUCTCATEGORY idparent inserted as = " + category.getString("ProductCategoryParentID"));

				String[] id = new String[1];
				id[0] = category.getString("ProductCategoryID");

				int rowsEffected = dataBase.update("ShoppingCategories", cv, "ProductCategoryID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCategories", null, cv);
				}
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CATEGORY IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	/**
	 * Returns the child categories of one parent, matched on ProductCategoryParentID.
	 */
	public Cursor getProductCategoriesByParent(String parentID)
	{
		open();
		String s = String.valueOf(parentID);

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCategories WHERE ProductCategoryParentID = ?", new String[] { s });

		return c;
	}

	/**
	 * Upserts carts by ShoppingCartID. ShoppingCartActive is not written, so an existing cart
	 * keeps its active mark.
	 */
	public void updateShoppingCarts(JSONArray cartsArray)
	{
		int count = cartsArray.length();
		EzLog.d(TAG, "cartsArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject cart = cartsArray.getJSONObject(i);

				cv.put("ShoppingCartID", cart.getString("ShoppingCartID"));
				cv.put("ShoppingCartStatusID", cart.getString("ShoppingCartStatusID"));
				cv.put("TransactionTypeID", cart.getString("TransactionTypeID"));
				cv.put("DatePaid", cart.getString("DatePaid"));
				cv.put("DateChanged", cart.getString("DateChanged"));
				cv.put("DateCreated", cart.getString("DateCreated"));

				String[] id = new String[1];
				id[0] = cart.getString("ShoppingCartID");

				int rowsEffected = dataBase.update("ShoppingCarts", cv, "ShoppingCartID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCarts", null, cv);
				}
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CART IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}

	/**
	 * statusID is an int, so writing it into the SQL text cannot add any other SQL.
	 */
	public Cursor getShoppingCartsByStatus(int statusID)
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartStatusID = " + statusID, null);

		return c;
	}

	/**
	 * Returns every cart, active or not.
	 */
	public Cursor getShoppingCartsAll()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts", null);

		return c;
	}

	/**
	 * Returns the cart with ShoppingCartActive "1", as written by
	 * createShoppingCartLocallyFromAPI.
	 */
	public Cursor getShoppingCartActive()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);

		return c;
	}

	/**
	 * Returns the carts that setShoppingCartCompletedAndInactive has closed.
	 */
	public Cursor getShoppingCarts_INACTIVE()
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '0'", null);

		return c;
	}

	/**
	 * Makes the given cart the active one. Rows with ShoppingCartActive "1" are deleted, then the
	 * cart is inserted with that mark. Returns true once the insert has run.
	 */
	public boolean createShoppingCartLocallyFromAPI(JSONObject shoppingcart)
	{
		boolean sucess = false;
		open();
		
		dataBase.delete("ShoppingCarts", "ShoppingCartActive = ?", new String[] { "1" });
		try
		{
			ContentValues cv = new ContentValues();

			cv.put("ShoppingCartID", shoppingcart.getString("ShoppingCartID"));
			cv.put("ShoppingCartStatusID", shoppingcart.getString("ShoppingCartStatusID"));
			cv.put("TransactionTypeID", shoppingcart.getString("TransactionTypeID"));
			cv.put("DateCreated", shoppingcart.getString("DateCreated"));
			cv.put("ShoppingCartActive", "1");

			dataBase.insert("ShoppingCarts", null, cv);
			EzLog.d(TAG, "SHOPPINGCART inserted to DB!!");

			sucess = true;
		}
		catch (JSONException e)
		{
			EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");

			e.printStackTrace();
		}
		close();

		return sucess;
	}
	
	public boolean setShoppingCartCompletedAndInactive(String newStatus) 
	{
		boolean sucess = false;
		open();
		
		try
		{
			// Builds a date string of the form /Date(millis+zone)/. SimpleDateFormat "Z" gives the
			// offset, such as +0100, so 1000 ms at that offset becomes "/Date(1000+0100)/".
			SimpleDateFormat format = new SimpleDateFormat("Z");
			Date date = new Date();

			String dateString = "/Date(" + String.valueOf(date.getTime()) + format.format(date) +")/"; 
			EzLog.d(TAG, "HISTORYDATE .. String parsed = " + dateString);
			
			ContentValues cv = new ContentValues();
			
			cv.put("ShoppingCartActive", "0");
			cv.put("ShoppingCartStatusID", newStatus);
			cv.put("DateChanged", dateString); 

			// Only the active cart is changed; success means at least one row was.
			int rowsEffected = dataBase.update("ShoppingCarts", cv, "ShoppingCartActive = ?", new String[]{"1"});

			if (rowsEffected > 0)
			{
				sucess = true;
				EzLog.d(TAG, "SHOPPINGCART - SET ACTIVE SHOPPING CART TO ACTIVE = 0 .. rows effected was " + rowsEffected);
			}
			else
			{
				EzLog.e(TAG, "SHOPPINGCART - failed to set active shoppingcart to deactive!!");
			}	
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		close();
		
		return sucess;
	}

	/**
	 * Replaces the active cart rows. The old active rows are deleted outside the transaction, then
	 * each API row is upserted by ShoppingCartRowID, marked verified and active, and given a local
	 * identifier taken from the current time. Returns true once any row has been written.
	 */
	public boolean createCartRowsLocallyFromAPI(JSONArray cartRowArray)
	{
		boolean sucess = false;
		int count = cartRowArray.length();
		EzLog.d(TAG, "cartsRowArray length = " + count);

		open();
		dataBase.delete("ShoppingCartRows", "ShoppingCartActive = ?", new String[] { "1" });
		dataBase.beginTransaction();


		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject cartRow = cartRowArray.getJSONObject(i);

				cv.put("ShoppingCartRowID", cartRow.getString("ShoppingCartRowID"));
				cv.put("ShoppingCartRowLocalIdentifier", String.valueOf(System.currentTimeMillis()));
				cv.put("Currency", cartRow.getString("Currency"));
				cv.put("ProductID", cartRow.getString("ProductID"));
				cv.put("UnitPrice", cartRow.getString("UnitPrice"));
				cv.put("Units", cartRow.getString("Units"));
				cv.put("DateChanged", cartRow.getString("DateChanged"));
				cv.put("DateCreated", cartRow.getString("DateCreated"));
				cv.put("DateCreated", cartRow.getString("DateCreated"));
				cv.put("verified", "1");
				cv.put("ShoppingCartActive", "1");

				String[] id = new String[1];
				id[0] = cartRow.getString("ShoppingCartRowID");

				int rowsEffected = dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowID = ?", id);

				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCartRows", null, cv);
				}
				sucess = true;
			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
		
		return sucess;
	}
	
	/**
	 * Upserts cart rows keyed on ShoppingCartRowLocalIdentifier rather than on the server row ID.
	 */
	public void updateShoppingCartRowsLocally(JSONArray cartRowArray)
	{
		int count = cartRowArray.length();
		EzLog.d(TAG, "CPCARTROW cartRowArray length = " + count);

		open();
		dataBase.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			try
			{
				ContentValues cv = new ContentValues();
				JSONObject cartRow = cartRowArray.getJSONObject(i);

				cv.put("ShoppingCartRowLocalIdentifier", cartRow.getString("ShoppingCartRowLocalIdentifier"));
				cv.put("Currency", cartRow.getString("Currency"));
				cv.put("ProductID", cartRow.getString("ProductID"));
				cv.put("UnitPrice", cartRow.getString("UnitPrice"));
				cv.put("Units", cartRow.getString("Units"));
				cv.put("DateChanged", cartRow.getString("DateChanged"));
				cv.put("DateCreated", cartRow.getString("DateCreated"));

				String[] id = new String[1];
				id[0] = cartRow.getString("ShoppingCartRowLocalIdentifier");

				int rowsEffected = dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowLocalIdentifier = ?", id);
				EzLog.d(TAG, "CPCARTROW cartRows updagted = " + rowsEffected);


				if (rowsEffected == 0)
				{
					dataBase.insert("ShoppingCartRows", null, cv);
				}
				EzLog.d(TAG, "CPCARTROW inserted to DB");

			}
			catch (JSONException e)
			{
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");

				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();

		close();
	}
	
	/**
	 * Does not call open(), so dataBase must already be open from an earlier call or the query
	 * fails.
	 */
	public Cursor getShoppingCartRowsAllActive()
	{
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ShoppingCartActive = '1'", null);

		return c;
	}
	
	/**
	 * Returns the rows moved into a cart by setActiveCartRowsParentAndInactive. Like the method
	 * above, it relies on dataBase already being open.
	 */
	public Cursor getShoppingCartRowsAllForInactiveCart(String cartID)
	{
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE BelongsToCart = ?", new String[] { cartID });

		return c;
	}
	
	/**
	 * Returns the active cart row for one product, if there is one.
	 */
	public Cursor getShoppingCartRowActiveByProductID(String productID)
	{
		open();

		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ProductID = ? AND ShoppingCartActive = '1'", new String[] { productID });

		return c;
	}


	
	
	/**
	 * Sets ShoppingCartActive to 1 or 0 on the one row found by its local identifier.
	 */
	public void setCartRowActive(String cartRowID, boolean isActive){
		int isActiveInt = 0;
		if(isActive){
			isActiveInt = 1;
		}

		open();
		ContentValues cv = new ContentValues();
		cv.put("ShoppingCartActive", isActiveInt);
		dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowLocalIdentifier = ?", new String[] { String.valueOf(cartRowID) });
		close();

		EzLog.d(TAG, "CartRow active = " + isActiveInt);
	}

	/**
	 * Closes out the active rows: each gets BelongsToCart = cardID and becomes inactive, so
	 * getShoppingCartRowsAllForInactiveCart can find them by that cart.
	 */
	public void setActiveCartRowsParentAndInactive(String cardID){
		open();

		ContentValues cv = new ContentValues();
		cv.put("BelongsToCart", cardID);
		cv.put("ShoppingCartActive", "0");
		int rowsEffected = dataBase.update("ShoppingCartRows", cv, "ShoppingCartActive = '1'", null);
		close();

		EzLog.d(TAG, "CartRows got parent " + cardID + " number of rows effected = " + rowsEffected);
	}

	/**
	 * Sets verified to 1 or 0 on the one row found by its local identifier.
	 */
	public void setCartRowVerified(String cartRowID, boolean isVerified){

		int isVerifiedInt = 0;
		if(isVerified){
			isVerifiedInt = 1;
		}

		open();
		ContentValues cv = new ContentValues();
		cv.put("verified", isVerifiedInt);
		dataBase.update("ShoppingCartRows", cv, "ShoppingCartRowLocalIdentifier = ?", new String[] { String.valueOf(cartRowID) });
		close();

		EzLog.d(TAG, "CartRow verified = " + isVerifiedInt);
	}

	/**
	 * Does not call open(); it reads through the handle left by an earlier call.
	 */
	public Cursor getSingleCursorForProduct(String productID){
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?", new String[] { String.valueOf(productID) });
		return c;
	}

	/**
	 * Writes status "2" on the active cart, which isActiveCartEditable then reads as locked.
	 * Returns true when a row changed.
	 */
	public boolean lockActiveShoppingCart(){
		open();
		ContentValues cv = new ContentValues();
		cv.put("ShoppingCartStatusID", "2");
		int rowsEffected = dataBase.update("ShoppingCarts", cv, "ShoppingCartActive = '1'", null);
		close();
		return (rowsEffected > 0);
	}

	/**
	 * Returns true unless the active cart has status "2". With no active cart, it returns true.
	 */
	public boolean isActiveCartEditable(){
		boolean result = true;
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);

		if(c.moveToFirst()){
			if(c.getString(c.getColumnIndex("ShoppingCartStatusID")).equals("2")){
				result = false;

				EzLog.d(TAG, "SHOPPINGCART - CART WAS LOCKED!!");
			} else {

				EzLog.d(TAG, "SHOPPINGCART - CART WAS UNLOCKED!!");
			}
		}
		close();
		return result;
	}

	/**
	 * Runs caller-supplied SQL with bound arguments inside a transaction and reports whether it
	 * raised SQLException.
	 */
	public boolean executeSQL(String SQL, String[] selectionArgs){
		open();
		dataBase.beginTransaction();
		try {

			Cursor c = dataBase.rawQuery(SQL, selectionArgs);
			// rawQuery only prepares the statement, and the SQL runs when the cursor is first
			// moved. moveToFirst therefore executes it and makes its errors surface inside this
			// try.
			c.moveToFirst();
			c.close();
			dataBase.setTransactionSuccessful();
		} catch (SQLException e){
			e.printStackTrace();
			dataBase.endTransaction();
			close();
			return false;
		}

		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Deletes each listed ID from the given table and column in one transaction.
	 * setTransactionSuccessful sits in the finally block, so deletes done before an SQLException
	 * are committed.
	 */
	public void deleteArray(String tableName, String columnIDName, ArrayList<String> ids){

			open();
			dataBase.beginTransaction();
			try{
				for (String id : ids){
					int rowsDeleted = dataBase.delete(tableName, columnIDName+" =?", new String[] { id });
					EzLog.d(TAG, "deleted "+rowsDeleted+" from "+tableName);
				}
			} catch (SQLException e){
				e.printStackTrace();
			} finally {
				dataBase.setTransactionSuccessful();
			}
			dataBase.endTransaction();
			close();

	}
	
	/**
	 * Deletes the rows of the named table whose column equals id, without a transaction.
	 */
	public void deleteByID(String tableName, String columnIDName, String id){

		open();
		dataBase.delete(tableName, columnIDName+" =?", new String[] { id });
		close();
	}
	
	/**
	 * Upserts one members info item into MembersInfoTable by InfoContentID and marks it
	 * isDownloadedData "1". Sorting and DocumentLink are optional.
	 */
	public boolean insertMembersInfo(JSONObject data){
		EzLog.d(TAG, "jsonObject info = " + data.toString());
		try {
			open();
			ContentValues cv = new ContentValues();
				cv.put("InfoContentID", data.getString("InfoContentID"));
				cv.put("Topic", data.getString("Topic"));
				cv.put("Content", data.getString("Content"));
				cv.put("ContentType", data.getString("ContentType"));
				cv.put("isDownloadedData", "1");
				
				try {
					cv.put("Sorting", data.getString("Sorting"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					cv.put("DocumentLink", data.getString("DocumentLink"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String infoID = data.getString("InfoContentID");
				String whereClause = "InfoContentID = ?";
				String[] whereArgs = new String[] { infoID };
				int rowsEffected = dataBase.update("MembersInfoTable", cv, whereClause, whereArgs);
				if (rowsEffected==0) {
					dataBase.insert("MembersInfoTable", null, cv);
				}
			EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = "+data.getString("ContentType"));
			close();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns one members info item by InfoContentID.
	 */
	public Cursor getMembersInfoByID(String infoID){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE InfoContentID = ?", new String[] { String.valueOf(infoID) });
		return c;
	}
	
	/**
	 * Returns the members info items of one ContentType, ordered by Sorting.
	 */
	public Cursor getMembersInfo(String contentType){
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE ContentType = ? ORDER BY Sorting", new String[] { String.valueOf(contentType) });
		return c;
	}
	
	/**
	 * Returns all members info items, ordered by Sorting.
	 */
	public Cursor getAllMembersInfo(){
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM MembersInfoTable ORDER BY Sorting",null);
		return c;
	}
	
	/**
	 * Upserts one members agenda by Id without a transaction. Returns false when a required field
	 * is missing.
	 */
	public boolean updateAllMembersAgendas(JSONObject data){
		try {
		open();
		ContentValues cv = new ContentValues();
				cv.put("Address", data.getString("Address"));
				cv.put("AddressLine2", data.getString("AddressLine2"));
				cv.put("City", data.getString("City"));
				cv.put("ContactEmail", data.getString("ContactEmail"));
				cv.put("ContactName", data.getString("ContactName"));
				cv.put("ContactPhone", data.getString("ContactPhone"));
				cv.put("Country", data.getString("Country"));
				cv.put("Description", data.getString("Description"));
				cv.put("EndDateTime", data.getString("EndDateTime"));
				cv.put("Id", data.getString("Id"));
				cv.put("Location", data.getString("Location"));
				cv.put("LocationName", data.getString("LocationName"));
				cv.put("Name", data.getString("Name"));
				cv.put("PostalCode", data.getString("PostalCode"));
				cv.put("ProjectID", data.getString("ProjectID"));
				cv.put("Registered", data.getString("Registered"));
				cv.put("StartDateTime", data.getString("StartDateTime"));

			if(data.getString("Name").equals("Payroll Workshop - October 30, 2015")){
				int x = 0;
				x++;
				String s = data.getString("Id")+"- data got";
			}
				String[] args = new String[] { data.getString("Id") };
				int rowsEffected = dataBase.update("MembersAgendaTable", cv, "Id = ?", args);
				if (rowsEffected == 0) {
					dataBase.insert("MembersAgendaTable", null, cv);
				}

			dataBase.getPath();
			close();
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// True when the first info row is marked as downloaded data.
	public boolean getIsNotAllDataDownloaded(){
			boolean result = false;
		open();
		Cursor c;
		c = dataBase.rawQuery("SELECT * FROM MembersInfoTable", null);
		if (c.moveToFirst()){
			if(c.getString(c.getColumnIndex("isDownloadedData")).equalsIgnoreCase("1")){
				result = true;
			}else{
				c.close();
			}
		}else{
			c.close();
			return false;
		}
		
		return result;
	}
	
	/**
	 * isOldEvents sorts StartDateTime descending, newest first; otherwise the sort is ascending.
	 */
	public Cursor getAllMembersAgendas(boolean isOldEvents){
		open();
		Cursor c;
		if(isOldEvents){
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime DESC",null);
		}else{
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC",null);
		}
		return c;
	}
	
	/**
	 * Runs the same query as getAllMembersAgendas(false).
	 */
	public Cursor getAllMembersAgendas(){
		open();
		Cursor c;
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC",null);
		return c;
	}

	/**
	 * Empties MembersAgendaTable.
	 */
	public void removeAllMembersAgendas(){
		open();
		dataBase.delete("MembersAgendaTable", null, null);
		close();
	}

	/**
	 * Empties OffersTable. updateAllOffers only ever inserts, so this is how old offers are
	 * removed.
	 */
	public void removeAllOffers(){
		open();
		dataBase.delete("OffersTable", null, null);
		close();
	}
	
	/**
	 * Returns one members agenda by Id.
	 */
	public Cursor getMembersAgendaByID(String agendaID){
		open();
		Cursor c;
			c = dataBase.rawQuery("SELECT * FROM MembersAgendaTable WHERE Id = ?", new String[] { String.valueOf(agendaID) });
		return c;
	}
	
	/**
	 * Returns every person row; this is the same query as getAllUsers.
	 */
	public Cursor getAllNewMembersData(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable", null);
		return c;
	}
	
	/**
	 * Writes the name, address and MapLocations columns from each row of the given cursor back to
	 * PersonTable by UserID, inside one transaction. An empty cursor does nothing. The cursor is
	 * moved but not closed here.
	 */
	public void updateMembersUserDao(Cursor data){
			ContentValues cv = new ContentValues();
			int count = data.getCount();
			if( count >= 1){
				open();
				dataBase.beginTransaction();
				if (data.moveToFirst()) {

					String ja = data.getString(data.getColumnIndex("City"))+" "+data.getString(data.getColumnIndex("Country"))+data.getString(data.getColumnIndex("USstate"));

					do{
							cv.put("FirstName", setEmptyIfNull(data.getString(data.getColumnIndex("FirstName"))));
							cv.put("LastName", setEmptyIfNull(data.getString(data.getColumnIndex("LastName"))));
							cv.put("City", setEmptyIfNull(data.getString(data.getColumnIndex("City"))));
							cv.put("Country", setEmptyIfNull(data.getString(data.getColumnIndex("Country"))));
							// A failure while reading PhoneAreaCode is caught, so that column is
							// skipped for the row instead of stopping the loop.
							try{
								cv.put("PhoneAreaCode", setEmptyIfNull(data.getString(data.getColumnIndex("PhoneAreaCode"))));
							} catch(Exception e){
								e.printStackTrace();
							}
							cv.put("USstate", setEmptyIfNull(data.getString(data.getColumnIndex("USstate"))));
							cv.put("ZipCode", setEmptyIfNull(data.getString(data.getColumnIndex("ZipCode"))));
							cv.put("Address", setEmptyIfNull(data.getString(data.getColumnIndex("Address"))));
							cv.put("MapLocations", data.getString(data.getColumnIndex("MapLocations")));
							
							String userID = data.getString(data.getColumnIndex("UserID"));
							
							String whereClause = "UserID = ?";
				            String[] whereArgs = new String[] { userID };
				            int rowsEffected = dataBase.update("PersonTable", cv, whereClause, whereArgs);
				            if (rowsEffected==0) { 
				                // there is no previous entry for that id,
				                // so you should probably insert it instead
				                    dataBase.insert("PersonTable", null, cv);
				            }
						
						} while(data.moveToNext());
					}
					dataBase.setTransactionSuccessful();
					dataBase.endTransaction();
					close();
				}
	}

	/**
	 * Upserts a subset of person fields by UserID in one transaction: name, address and
	 * MapLocations. Other stored columns are kept on update. Always returns true.
	 */
	public boolean updateAllNewMembers(JSONArray data){
		JSONObject dataObj;
		JSONArray mapLocations;
		ContentValues cv = new ContentValues();
		int count = data.length();
		open();
		dataBase.beginTransaction();
		
		
		for(int i = 0; i < count; i++){
			try {
				dataObj = data.getJSONObject(i);
				cv.put("UserID", dataObj.getString("UserID"));
				cv.put("FirstName", setEmptyIfNull(dataObj.getString("FirstName")));
				cv.put("LastName", setEmptyIfNull(dataObj.getString("LastName")));
				cv.put("City", setEmptyIfNull(dataObj.getString("City")));
				cv.put("Country", setEmptyIfNull(dataObj.getString("Country")));
										
				try {
					cv.put("PhoneAreaCode", setEmptyIfNull(dataObj.getString("PhoneAreaCode")));
				} catch (Exception e2){
					e2.printStackTrace();
				}
										
				cv.put("USstate", setEmptyIfNull(dataObj.getString("USstate")));
				cv.put("ZipCode", setEmptyIfNull(dataObj.getString("ZipCode")));
				cv.put("Address", setEmptyIfNull(dataObj.getString("Address")));
				mapLocations = dataObj.getJSONArray("MapLocations");
				cv.put("MapLocations", mapLocations.toString());

				String personID = dataObj.getString("UserID");
				
				String whereClause = "UserID = ?";
		        String[] whereArgs = new String[] { personID };
		        int rowsEffected = dataBase.update("PersonTable", cv, whereClause, whereArgs);
		        if (rowsEffected==0) { 
		            // there is no previous entry for that id,
		            // so you should probably insert it instead
		                dataBase.insert("PersonTable", null, cv);
		        }
			} catch (JSONException e1) {
				e1.printStackTrace();
				e1.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Upserts member people by UserID with a wider field set than updateAllNewMembers, Roles
	 * included. The transaction is committed even when some entries fail, and the method always
	 * returns true.
	 */
	public boolean updateAllMembers(JSONArray data){
		JSONObject dataObj;
		JSONArray mapLocations;
		ContentValues cv = new ContentValues();
		int count = data.length();
		open();
		dataBase.beginTransaction();
		
		
		for(int i = 0; i < count; i++){
			try {
				dataObj = data.getJSONObject(i);
				cv.put("UserID", dataObj.getString("UserID"));
				cv.put("FirstName", setEmptyIfNull(dataObj.getString("FirstName")));
				cv.put("LastName", setEmptyIfNull(dataObj.getString("LastName")));
				cv.put("Title", setEmptyIfNull(dataObj.getString("Title")));
				cv.put("CompanyName", setEmptyIfNull(dataObj.getString("CompanyName")));
				cv.put("City", setEmptyIfNull(dataObj.getString("City")));
				cv.put("Description", setEmptyIfNull(dataObj.getString("Description")));
				cv.put("Country", setEmptyIfNull(dataObj.getString("Country")));
				cv.put("Phone", setEmptyIfNull(dataObj.getString("Phone")));
										
				try {
					cv.put("PhoneAreaCode", setEmptyIfNull(dataObj.getString("PhoneAreaCode")));
				} catch (Exception e2){
					e2.printStackTrace();
				}
										
				cv.put("Email", setEmptyIfNull(dataObj.getString("Email")));
				cv.put("UserTwitter", setEmptyIfNull(dataObj.getString("UserTwitter")));
				cv.put("UserFacebook", setEmptyIfNull(dataObj.getString("UserFacebook")));
				cv.put("FbUserID", setEmptyIfNull(dataObj.getString("FbUserID")));
				cv.put("LinkedInID", setEmptyIfNull(dataObj.getString("LinkedInID")));
				cv.put("NetworkActivated", setEmptyIfNull(dataObj.getString("NetworkActivated")));
				cv.put("DocumentLink", setEmptyIfNull(dataObj.getString("DocumentLink")));
				cv.put("Logotype", setEmptyIfNull(dataObj.getString("Logotype")));
				cv.put("LinkedInPage", setEmptyIfNull(dataObj.getString("LinkedInPage")));
				cv.put("UserHomepage", setEmptyIfNull(dataObj.getString("UserHomepage")));
										
				String userPicture = dataObj.getString("UserPicture");
				if(!userPicture.equals("http://")){
					cv.put("UserPicture", setEmptyIfNull(dataObj.getString("UserPicture")));
				}else{
					cv.put("UserPicture", setEmptyIfNull(null));
				}
										
				cv.put("StandNo", setEmptyIfNull(dataObj.getString("StandNo")));
				cv.put("UserProfileSettings", setEmptyIfNull(dataObj.getString("UserProfileSettings")));
				cv.put("USstate", setEmptyIfNull(dataObj.getString("USstate")));
				cv.put("ZipCode", setEmptyIfNull(dataObj.getString("ZipCode")));
				cv.put("Address", setEmptyIfNull(dataObj.getString("Address")));
				cv.put("Roles", setEmptyIfNull(dataObj.getString("Roles")));
				mapLocations = dataObj.getJSONArray("MapLocations");
				cv.put("MapLocations", mapLocations.toString());
	
				String personID = dataObj.getString("UserID");
			
				String whereClause = "UserID = ?";
	            String[] whereArgs = new String[] { personID };
	            int rowsEffected = dataBase.update("PersonTable", cv, whereClause, whereArgs);
	            if (rowsEffected==0) { 
	                // there is no previous entry for that id,
	                // so you should probably insert it instead
	                    dataBase.insert("PersonTable", null, cv);
	            }
			} catch (JSONException e1) {
				e1.printStackTrace();
				e1.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Counts the people with isFriend = 1, then closes the database.
	 */
	public int countMembersFriends(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName", null);
		int antal = c.getCount();
		close();
		return antal;
	}
	
	/**
	 * Returns friends by first name; the cursor keeps the database open.
	 */
	public Cursor getMembersFriends(){
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend = 1 ORDER BY FirstName", null);
		return c;
	}

}
