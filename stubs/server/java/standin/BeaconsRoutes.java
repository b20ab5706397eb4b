package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, beacons and geofences (data/beacons.json, keyed by project id: "Beacons" with
 * the ZoneID each one marks, "BeaconGroups", "Geofences", "PositionEvents"). A signed-in user's
 * zone entries are kept on the user under "ZoneEntries" [{BeaconID, ZoneID, Time}].
 */
final class BeaconsRoutes {

    static void register() {
        on("GET", "/projects/{p}/beacons", r -> list("beacons", "Beacons", r.pid()));
        on("GET", "/projects/{p}/beacongroups/{device}", r -> list("beacons", "BeaconGroups", r.pid()));
        on("GET", "/projects/{p}/geofences/{device}", r -> list("beacons", "Geofences", r.pid()));
        on("GET", "/projects/{p}/positionevents/{device}", r -> list("beacons", "PositionEvents", r.pid()));
        // Answers the zone the beacon marks; a beacon not of this event is refused.
        on("POST", "/projects/{p}/beacons/{id}/entry", r -> {
            JSONObject u = r.needUser(), beacon = null;
            JSONArray beacons = list("beacons", "Beacons", r.pid());
            for (int i = 0; i < beacons.length(); i++)
                if (beacons.optJSONObject(i).optString("BeaconID").equals(r.var("id")))
                    beacon = beacons.optJSONObject(i);
            if (beacon == null)
                throw new Fail(404, "No such beacon");
            JSONObject entry = new JSONObject();
            put(entry, "BeaconID", r.var("id"));
            put(entry, "ZoneID", beacon.optString("ZoneID"));
            put(entry, "Time", stamp(now()));
            synchronized (BeaconsRoutes.class) {
                JSONArray entries = u.optJSONArray("ZoneEntries");
                put(touch(u), "ZoneEntries", (entries == null ? new JSONArray() : entries).put(entry));
            }
            return beacon.optString("ZoneID");
        });
    }
}
