/*
 * Describes one marker on the floorplan: its position in image pixels, a tint colour, a visibility
 * flag and a map from display text to reference data. The constructor parses a JSON array of
 * objects into that map and keeps the raw JSON string in type. FloorplanView reads x, y, color and
 * isVisible to draw and hit-test the pin.
 */
package se.zaltero.android.nativemint.leadingage;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorplanPin {

    public FloorplanPin() {}

    public FloorplanPin(int pinId, float pinX, float pinY, int pinColor, String json_data) {
        id = pinId;
        x = pinX;
        y = pinY;
        color = pinColor;
        type = json_data;

        // Parse the JSON data from the pin
        try {
            JSONArray jsonArray = new JSONArray(json_data);
            int size = jsonArray.length();

            for (int i = 0; i < size; ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                int refId = obj.getInt("PinReferenceID");
                String refName = obj.getString("PinText");
                int refGotoId = obj.getInt("OtherID");
                int refType = obj.getInt("PinTypeID");

                // Entries keep the array order; a later element with the same PinText replaces the
                // earlier value but keeps its original position in the map.
                users.put(refName, new PinReferenceData(refId, refGotoId, refType));
            }

        } catch (Exception e) {
            // A malformed array or an element missing one of the four keys ends parsing here;
            // entries added before it stay and the pin is still built.
            Log.d("POSSIBLE JSON EXCEPTION", "Error getting the name of a pin via pinType");
        }
    }

    public int id = -1;
    public LinkedHashMap<String, PinReferenceData> users = new LinkedHashMap<String, PinReferenceData>();
    public float x = 0.0f;
    public float y = 0.0f;
    public int color = -1;
    public String type = "";
    public boolean isVisible = true;

    public static class PinReferenceData {
        public static final int PinType_Exhibitor = 1;
        public static final int PinType_Agenda = 2;

        PinReferenceData(int referenceId, int otherId, int referenceType) {
            id = referenceId;
            gotoId = otherId;
            type = referenceType;
        }

        int id = -1;
        int gotoId = -1;
        int type = -1;

    }
}
