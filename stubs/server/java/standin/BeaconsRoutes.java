package standin;

import static standin.StandInServer.*;

import org.json.JSONObject;

/**
 * Stand-in server, beacons and geofences (data/beacons.json, keyed by project id: "Beacons",
 * "BeaconGroups", "Geofences", "PositionEvents"). Zone entries of signed-in users are kept under
 * "Entries".
 */
final class BeaconsRoutes {

    static void register() {
        on("GET", "/projects/{p}/beacons", r -> list("beacons", "Beacons", r.pid()));
        on("GET", "/projects/{p}/beacongroups/{device}", r -> list("beacons", "BeaconGroups", r.pid()));
        on("GET", "/projects/{p}/geofences/{device}", r -> list("beacons", "Geofences", r.pid()));
        on("GET", "/projects/{p}/positionevents/{device}", r -> list("beacons", "PositionEvents", r.pid()));
        on("POST", "/projects/{p}/beacons/{id}/entry", r -> {
            JSONObject entry = new JSONObject();
            put(entry, "BeaconID", r.var("id"));
            put(entry, "UserID", r.needUser().optString("UserID"));
            list("beacons", "Entries", r.pid()).put(touch(entry));
            return "ok";
        });
    }
}
