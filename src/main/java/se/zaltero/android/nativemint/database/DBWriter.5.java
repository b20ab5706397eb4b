package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and replaces the app's locally cached event data, such as pins, beacons, geofences,
 * messages and sponsor levels. Each bulk update either clears the table first or upserts by its ID
 * column, inside one transaction.
 */
public class DBWriter {

    /**
     * getClass() is the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    public SQLiteDatabase dataBase;
    /**
     * Must be assigned before resetPositionEvents runs. No method in this class assigns it.
     */
    EzSPHolder spHolder;


    public Cursor getAllHomenewContents(StringBuilder rawButtonData) {
        open();
        Cursor c = dataBase.rawQuery("SELECT _id,MenuID,MenuTopic,ContentText,ButtonInterface,HtmlInterface,LastChanged,Sorting FROM HomeNewContentTable", null);

        if (c.getCount() > 0) {
            c.moveToFirst();

            // Read the Buttons column of the first row in slices and append them to rawButtonData.
            int substringLength = 1000000;
            // SQLite substr is 1-based, so the first slice starts at 1. Each step moves on by
            // substringLength, giving starts of 1, 1000001, 2000001 and so on. Ten slices cover at
            // most 10,000,000 characters of Buttons.
            int substringStartIndex = 1;
            int noOfSlices = 10;

            for (int i = 0; i < noOfSlices; i++) {


                // Fetching the column in 1,000,000-character pieces keeps each value read through
                // a cursor small, so one huge Buttons value never has to fit in a single read.
                // Once past the end of the value, substr yields an empty string and later slices
                // add nothing.
                String query = "SELECT substr(" + "Buttons" + ", " + substringStartIndex + ", " + substringLength + ") FROM HomeNewContentTable WHERE _id=" + c.getString(c.getColumnIndex("_id"));
                Cursor sub_c = null;
                sub_c = dataBase.rawQuery(query, null);
                if (sub_c.moveToFirst()) {
                    String temp = sub_c.getString(0);
                    rawButtonData.append(temp);
                    substringStartIndex = substringStartIndex + substringLength;
                } else {
                    // This path is taken only when the row is gone. The outer cursor is returned
                    // still positioned on the first row, and the caller must close it.
                    return c;
                }
            }
        }
        return c;
    }

    public void updateAllPins(JSONArray pinArray) {

        int size = pinArray.length();
        EzLog.d(TAG, "PinArray length = " + size);

        open();
        // One transaction for the whole array, so all rows are committed together. A malformed
        // entry is caught inside the loop and skipped, and the others are still committed.
        dataBase.beginTransaction();

        // Pins are not cleared first. Pins missing from pinArray keep their stored rows, unlike
        // the other updateAll methods here.
        for (int index = 0; index < size; index++) {
            try {
                ContentValues cv = new ContentValues();
                JSONObject pinObjectFromArray = pinArray.getJSONObject(index);
                cv.put("PinID", pinObjectFromArray.getString("PinID"));
                cv.put("Xaxel", pinObjectFromArray.getString("Xaxel"));
                cv.put("Yaxel", pinObjectFromArray.getString("Yaxel"));
                // The FloorPlanPinReferences array is stored as JSON text in the PinTypeID column.
                // Readers must parse it back with JSONArray.
                cv.put("PinTypeID", pinObjectFromArray.getJSONArray("FloorPlanPinReferences").toString());
                cv.put("FloorPlanID", pinObjectFromArray.getString("FloorPlanID"));

                // Insert or update
                String[] args = new String[]{pinObjectFromArray.getString("PinID")};
                // This is an upsert keyed on PinID: update any existing row, and insert only when
                // no row matched.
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
        // Marking success after the loop commits every row that parsed. Entries that threw
        // JSONException are simply absent.
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }


    /**
     * close() is not called here because the returned cursor still reads from the database. The
     * caller owns the cursor and must close it.
     */
    public Cursor loadPinsByTypeFor(String floorplan_id) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable WHERE FloorPlanID = ?", new String[]{String.valueOf(floorplan_id)});
        return c;
    }

    public Cursor loadPinsByID(String pinID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable WHERE PinID = ?", new String[]{String.valueOf(pinID)});
        return c;
    }


    public Cursor loadAllPins() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable", null);
        return c;
    }

    public Cursor getReferencesForPin(String pinID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable WHERE PinID = ?", new String[]{String.valueOf(pinID)});
        return c;
    }

    public Cursor getAgendasForPin(String pinID) {
        open();
        // Matches pinArray by exact string equality with pinID.
        Cursor c = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE pinArray = ?", new String[]{String.valueOf(pinID)});
        return c;
    }

    public Cursor getExibitorsForPin(String pinID, int e_klar_obs) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 AND CPEXIBITORS HAR INGEN PIN!.. pinID", null);
        return c;
    }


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

    public Cursor loadIbeacons() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable", null);
        return c;
    }

    public Cursor loadIbeaconsByID(String ibeaconID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable WHERE BeaconID = ?", new String[]{String.valueOf(ibeaconID)});
        return c;
    }

    public Cursor getReferencesForIbeacon(String ibeaconID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable WHERE BeaconID = ?", new String[]{String.valueOf(ibeaconID)});
        return c;
    }

    /**
     * Scans every group in table order and stops at the first group whose BeaconIds array contains
     * ibeaconId. That group's first PositionEventIds entry is returned, or -1 if its array is
     * empty.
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
                            // This -1 is not reset by later rows. If nothing matches, the result
                            // is 0 when every group parsed with a non-empty BeaconIds array, and
                            // -1 when any group was empty or unparsable. Example: the groups [5],
                            // [], [7] with ibeaconId 9 give -1.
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
        try {
            open();
            dataBase.delete("IbeaconsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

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
                // BeaconIds and PositionEventIds are kept as JSON array text, which
                // getPositionEventForIbeacon parses back.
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

    public Cursor loadIbeaconGroupsByID(String ibeaconGroupID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconGroupsTable WHERE BeaconGroupID = ?", new String[]{String.valueOf(ibeaconGroupID)});
        return c;
    }

    // Remove all ibeacon groups
    public void removeAllIbeaconGroups() {
        try {
            open();
            dataBase.delete("IbeaconGroupsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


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
                // Events is stored as JSON array text.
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

    public Cursor loadGeofencesByTypeFor(String floorplan_id) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GeofencesTable WHERE FloorPlanID = ?", new String[]{String.valueOf(floorplan_id)});
        return c;
    }

    public Cursor loadGeofencesByID(String geofenceID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GeofencesTable WHERE GeofenceID = ?", new String[]{String.valueOf(geofenceID)});
        return c;
    }

    public Cursor getReferencesForGeofence(String geofenceID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GeofencesTable WHERE GeofenceID = ?", new String[]{String.valueOf(geofenceID)});
        return c;
    }

    public void removeAllGeofences() {
        try {
            open();
            dataBase.delete("GeofencesTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAllPushMessages(JSONArray positioneventsArray) {
        // Rows are inserted without an update step, so only this clear keeps the table from
        // collecting duplicates. Two array entries with the same Id both become rows.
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

    public Cursor loadAllPushMessages() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable", null);
        return c;
    }

    public Cursor getLatestNotification() {
        open();
        // The newest message is the one with the highest _id. The caller moves to the first row
        // and closes the cursor.
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC", null);
        return c;
    }

    public String getLatestNotificationDate() {
        open();
        String date = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC", null);
        // On an empty table the date stays null, and null is returned.
        if (c.moveToFirst()) {
            date = c.getString(c.getColumnIndex("DateCreated"));
            String message = c.getString(c.getColumnIndex("Message"));
            String id = c.getString(c.getColumnIndex("Id"));
        }
        c.close();
        close();
        return date;
    }

    public String getLatestNotificationID() {
        open();
        String id = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC", null);
        // Returns null when there are no push messages.
        if (c.moveToFirst()) {

            String date = c.getString(c.getColumnIndex("DateCreated"));
            String message = c.getString(c.getColumnIndex("Message"));
            id = c.getString(c.getColumnIndex("Id"));

        }
        c.close();
        close();
        return id;
    }

    public void updateAllPositionEvents(JSONArray positioneventsArray) {

        // Clears the table first, so the upsert below only merges entries that repeat a
        // PositionEventID.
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
                // Every refresh stores HasViewed as "0". Because the table is cleared first,
                // viewed state never survives a refresh.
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
     * Marks the event as viewed before reading it back, so the returned row already shows
     * HasViewed "1". An unknown ID updates nothing and yields an empty cursor.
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

    public Cursor loadPositionEventByID(String positioneventID) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable WHERE PositionEventID = ?", new String[]{String.valueOf(positioneventID)});
        return c;
    }

    public Cursor loadViewedPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable WHERE HasViewed = 1", null);
        return c;
    }

    /**
     * Clears both preference flags and sets HasViewed back to "0" for every stored event. Rows are
     * updated one at a time by their PositionEventID.
     */
    public void resetPositionEvents() {
        open();
        ContentValues cv = new ContentValues();
        cv.put("HasViewed", "0");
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

    public Cursor loadAllPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable", null);
        return c;
    }

    // Remove all position events - ( TRUNCATE )
    public void removeAllPositionEvents() {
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
        try {
            open();
            dataBase.delete("PushMessagesTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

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
                cv.put("floors", galtanorObjectFromArray.getJSONArray("floors").toString());

                try {
                    // Store the whole object as Base64-encoded JSON.
                    byte[] galtanorBase64Byte = (galtanorObjectFromArray.toString()).getBytes("UTF-8");
                    // Base64.DEFAULT breaks lines and ends with a newline. For example, the object
                    // {} is stored as "e30=\n". Readers must decode with Base64 rather than
                    // compare the text.
                    String galtanorBase64Json = Base64.encodeToString(galtanorBase64Byte, Base64.DEFAULT);
                    cv.put("base64Json", galtanorBase64Json);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An empty base64Json marks an object whose bytes could not be produced. The
                    // row is still written with its other columns.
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

    public Cursor loadGaltaNorByID(String floorplanId) {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM GaltaNorDataTable WHERE FloorPlanID = ?", new String[]{String.valueOf(floorplanId)});
        return c;
    }

    // Remove all senionlabs
    public void removeGaltaNor() {
        try {
            open();
            dataBase.delete("GaltaNorDataTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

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

    public Cursor loadAllSponsorlevels() {
        open();
        // The caller gets the levels sorted by SortOrder and must close the cursor.
        Cursor c = dataBase.rawQuery("SELECT * FROM SponsorLevelsTable ORDER BY SortOrder ASC", null);
        return c;
    }

    // Remove all sponsorlevels - reset
    public void removeSponsorlevels() {
        try {
            open();
            dataBase.delete("SponsorLevelsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
