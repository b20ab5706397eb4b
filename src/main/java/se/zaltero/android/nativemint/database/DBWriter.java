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

/**
 * Each write method opens the database and closes it again before returning. Each query method
 * opens it and leaves it open, since the returned Cursor reads from it; the caller must close that
 * cursor.
 */
public class DBWriter {
    Context context;
    private DBCreator myDbHelper;
    private String TAG = getClass().getSimpleName();
    public SQLiteDatabase dataBase;
    EzSPHolder spHolder;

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

        dataBase.close();
        EzLog.d(TAG, "Closed database");
    }

    /**
     * Inserts a module into ModuleTable.
     */
    public void insertModule(JSONObject jsonObject) {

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
        // A null argument does nothing. It does not even open the database.
        if(gamificationData != null) {
            open();

            dataBase.beginTransaction();

            try {
                ContentValues cv = new ContentValues();
                cv.put("EarnPointsImage", gamificationData.getString("EarnPointsImage"));
                cv.put("PointsAddedImage", gamificationData.getString("PointsAddedImage"));

                String[] id = {"EarnPointsImage"};

                // With no where clause the update touches every row, and the insert happens only
                // when the table is empty. So as long as only this method writes here,
                // GamificationTable holds at most one row.
                int rowsEffected = dataBase.update("GamificationTable", cv, null, null);

                if (rowsEffected == 0) {
                    dataBase.insert("GamificationTable", null, cv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This line is also reached after a JSONException, so the transaction is committed
            // with whatever was written before the failure.
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();

            close();
        }
    }


    /**
     * Updates GamificationSeminarsTable which holds information about gamification seminars.
     */
    public void updateGamificationSeminar(JSONObject gamificationData) {
        if(gamificationData != null) {
            open();

            dataBase.beginTransaction();
            int count_data = 0;

            try {


                // "Seminars" is read as a string that holds JSON and then parsed into an array. A
                // value that is not valid JSON throws here, and no seminar is written.
                String seminarArrayString =gamificationData.getString("Seminars");
                JSONArray seminarArray = new JSONArray(seminarArrayString);
                if (seminarArray != null && seminarArray.length() > 0) {

                for(int ss=0;ss< seminarArray.length();ss++){
                    JSONObject seminarObject = (JSONObject) seminarArray.get(ss);


                    // Each seminar has its own try, so a seminar that fails is skipped without
                    // ending the loop or the transaction.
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

                        // This is an upsert keyed on SeminarID: update the matching row, or insert
                        // when no row matched.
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
            // The transaction is committed after every failure caught above.
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();

            close();
        }
    }


    /**
     * Main module management. Removes all previous modules and repopulates it with the given ones.
     */
    public void updateModules(JSONArray modulesArray) {

        // An empty array leaves the stored modules untouched. A null array throws here.
        if(modulesArray.length() > 0) {
            // The delete runs with its own open and close, before the transaction begins. It is
            // therefore not rolled back if the loop below throws, and the table can be left empty.
            deleteAllModuleData();

            open();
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
                    cv.put("CustomMenuColor", ensureHash(module.getString("CustomMenuColor")));
                    cv.put("Sorting", module.getString("Sorting"));
                    // entryview is always stored as "0" here, whatever the server sends.
                    cv.put("entryview", "0");
                    cv.put("Icon", module.getString("Icon"));

                    String[] moduleID = {module.getString("ModuleID")};

                    // This is an upsert on ModuleID. After the delete above it only updates when
                    // the array repeats a ModuleID, and then the last entry wins.
                    int rowsEffected = dataBase.update("ModuleTable", cv, "ModuleID = ?", moduleID);

                    if (rowsEffected == 0) {

                        dataBase.insert("ModuleTable", null, cv);
                    }


                    // Module 15 is also stored under the ID 666.
                    if (String.valueOf(module.getString("ModuleID")).equals("15")) {
                        // cv is reused, so the second row carries every value of module 15 except
                        // ModuleID.
                        cv.put("ModuleID", "666");
                        String[] AM= {"666"};
                        int effectedRows = dataBase.update("ModuleTable", cv, "ModuleID = ?", AM);

                        if (effectedRows == 0) {

                            dataBase.insert("ModuleTable", null, cv);
                        }

                    }

                    if(String.valueOf(module.getString("ModuleID")).equals("18")) {
                        System.out.println("ZONES: WE HAVE ZONES!!");
                        // These flags are only ever set to true here, never to false. They are
                        // written to shared preferences immediately, so they persist even if the
                        // transaction is later rolled back.
                        spHolder.putBoolean("hasZones", true);
                    }

                    if(String.valueOf(module.getString("ModuleID")).equals("29")) {
                        System.out.println("SELFIE TICKET: WE HAVE SELFIE TICKET!!");
                        spHolder.putBoolean("hasSelfieTicket", true);
                    }
                }

                // This is reached only when every module parsed. Any JSONException rolls back all
                // rows inserted in this call.
                dataBase.setTransactionSuccessful();

            } catch (JSONException e) {
                e.printStackTrace();
            }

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
        // Empty or missing colors become a grey default. A "#" is added when it is absent. For
        // example, "FF0000" becomes "#FF0000", "" becomes "#AAAAAA", and "#123456" is returned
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

        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GamificationTable", null);

        return c;

    }


    public Cursor getAllGamificationSeminars() {

        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable", null);

        return c;

    }

    public Cursor getGamificationSeminarsByID(String seminarID) {

        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable WHERE SeminarID = ?", new String[]{String.valueOf(seminarID)});
        return c;

    }


    /** Gets all modules ordered by their sorting value **/
    public Cursor getModules() {

        open();
        // Sorting is cast to an integer so that "10" sorts after "9". Plain text ordering would
        // put "10" first.
        Cursor c = dataBase.rawQuery("SELECT * FROM ModuleTable ORDER BY CAST(Sorting AS INTEGER)", null);

        return c;
    }


    /** Gets modules for the specified ID **/
    public Cursor getModulesWithID(String id) {

        open();

        Cursor c = dataBase.rawQuery("SELECT * FROM ModuleTable WHERE ModuleID = ?", new String[]{String.valueOf(id)});

        return c;

    }


    /** Deletes all module information **/
    public void deleteAllModuleData() {
        open();
        dataBase.delete("ModuleTable", null, null);
        close();
        EzLog.d(TAG, "DELETED ALL MODULE DATA");
    }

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

        EzLog.d(TAG, "FragmentArray = " + fragmentArray.toString());
        try {
            // One ContentValues is reused for every fragment. Each required key is put again on
            // every pass, so nothing from the previous fragment survives.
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

                // This is an upsert keyed on the fragment id.
                int rowsEffected = dataBase.update("FragmentTable", cv, "id = ?", fragmentID);

                if (rowsEffected == 0) {
                    dataBase.insert("FragmentTable", null, cv);
                }

                EzLog.d(TAG, "FRAGSHIT - inserted a fragment with name " + fragment.getString("header"));
            }

            // This is reached only if every fragment parsed. A single JSONException rolls back the
            // whole array.
            dataBase.setTransactionSuccessful();
        } catch (JSONException e) {
            EzLog.d(TAG, "FRAGSHIT - failed to insert fragment.");
            e.printStackTrace();
        }

        dataBase.endTransaction();
        close();
    }

    /*** Deletes AgendaFragments, that is fragments that belong to the agendamodule. */
    public void deleteAgendaFragments () {

        open();
        dataBase.delete("FragmentTable", "belongsTo =?", new String[]{String.valueOf(3)});
        close();
        EzLog.d(TAG, "DELETED ALL Agenda fragments");
    }


    /**
     * Gets all fragmentSettings for a certain module.
     */
    public Cursor getFragmentSettingsForModule(String moduleID) {

        open();
        String s = String.valueOf(moduleID);
        Cursor c = dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? ORDER BY position", new String[]{s});

        return c;
    }


    /**
     * Gets agenda fragment settings.
     */
    public Cursor getFragmentSettingsForModuleAgenda(String moduleID, String agendaPosition) {

        open();
        String s = String.valueOf(moduleID);
        String s1 = String.valueOf(agendaPosition);
        Cursor c = dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? AND position = ? ORDER BY position", new String[]{s, s1});

        return c;
    }

    public Cursor getAllAgendaIDs() {

        open();
        Cursor c = dataBase.rawQuery("SELECT EventID FROM AgendaTable", null);

        return c;
    }


    /**
     * Deletes the stored agendas whose IDs are not in the given list.
     */
    public void deleteNonExistingAgendas(ArrayList<String> agendaIDsFromApi) {


        ArrayList<String> agendaIDsFromDB = new ArrayList<String>();
        // All EventIDs are copied into a list before anything is deleted, so the deletions below
        // do not affect the cursor's rows.
        Cursor c = getAllAgendaIDs();


        if(c.moveToFirst()) {
            do {
                agendaIDsFromDB.add(c.getString(c.getColumnIndex("EventID")));
            } while (c.moveToNext());
        }

        // Whatever IDs remain after removing the server's IDs are deleted. For example, DB {1, 2,
        // 3} and API {2, 4} deletes 1 and 3. IDs that exist only on the server are ignored here.
        for (String s : agendaIDsFromApi) {
            if (agendaIDsFromDB.contains(s)) {
                agendaIDsFromDB.remove(s);
            }
        }

        if(agendaIDsFromDB.size() > 0) {
            for(String s : agendaIDsFromDB) {
                // Each deletion opens and closes the database on its own, and is not part of a
                // shared transaction.
                deleteAgenda(s);
            }
        }

        c.close();

    }

    public void deleteAgenda(String agendaID) {

        open();
        dataBase.delete("AgendaTable", "EventID = ?", new String[]{agendaID});
        // Fragments whose belongsTo equals this EventID are removed together with the agenda.
        dataBase.delete("FragmentTable", "belongsTo = ?", new String[]{agendaID});
        close();
    }

    public void deletePositionEvent(String positionEventID) {

        open();
        dataBase.delete("PushMessagesTable", "Id = ?", new String[]{positionEventID});
        close();
    }

    public void deleteUserNote(String positionEventID) {

        open();
        // The argument is used as a LIKE pattern, so "%" and "_" inside it act as wildcards.
        // SQLite's LIKE is also case-insensitive for ASCII letters.
        dataBase.delete("NotesTable", "noteText LIKE ?", new String[]{positionEventID});
        close();
    }

    public void deleteEventNote(String positionEventID) {

        open();
        dataBase.delete("NotesTable", "noteIdParent LIKE ?", new String[]{positionEventID});
        close();
    }

    public void updateAllAgendas(JSONArray agendaArray) {

        ContentValues cv = new ContentValues();
        int count = agendaArray.length();
        EzLog.d(TAG, "AgendaArray length = " + count);

        open();
        dataBase.beginTransaction();

        // A missing required field or a non-object entry skips only that agenda. The transaction
        // is committed regardless.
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

                // Each optional field has its own try, so its absence does not drop the agenda.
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
                    // The booleans are stored as "1" or "0". getAllDashboardAgendas selects rows
                    // with ShowOnDashboard = 1.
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
                    // MapLocations is stored under the column name pinArray, as a JSON string.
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

                // This is an upsert keyed on EventID.
                int rowsEffected = dataBase.update("AgendaTable", cv, "EventID = ?", agendaID);

                if (rowsEffected == 0) {

                    dataBase.insert("AgendaTable", null, cv);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }


    /**
     * Inserts or updates a single agenda.
     */
    public void insertAgenda(JSONObject jsonObject) {

        try {
            open();
            ContentValues cv = new ContentValues();

            // Only these columns are written. An update leaves every other AgendaTable column of
            // the existing row as it was.
            cv.put("EventID", jsonObject.getString("EventID"));
            cv.put("ShortName", jsonObject.getString("ShortName"));
            cv.put("Description", jsonObject.getString("Description"));
            cv.put("StartTime", jsonObject.getString("StartTime"));
            cv.put("EndTime", jsonObject.getString("EndTime"));
            cv.put("DayNumber", jsonObject.getString("dayno"));
            cv.put("Speakers", jsonObject.getString("Speakers"));
            cv.put("Interests", jsonObject.getString("Interests"));

            // This only logs when Interests is not the literal empty array "[]". Nothing stored
            // depends on it.
            if(!jsonObject.getString("Interests").equals("[]")) {
                EzLog.p(TAG, "CATEGORIES = " + jsonObject.getString("Interests"));
            }

            String[] agendaID = {jsonObject.getString("EventID")};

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

        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE ShowOnDashboard = 1 ORDER BY StartTime ASC", null);

        return c;
    }


}
