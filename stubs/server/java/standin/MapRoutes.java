package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, indoor map (data/map.json, keyed by project id: "Buildings", "Floorplans" with
 * ImageID as the floor's id, "Pins" and the positioning data "GaltaNor"). Floor plans without an
 * image get a placeholder.
 */
final class MapRoutes {

    static void register() {
        on("GET", "/projects/{p}/map", r -> {
            JSONObject out = new JSONObject();
            JSONArray floors = new JSONArray(), given = list("map", "Floorplans", r.pid());
            for (int i = 0; i < given.length(); i++) {
                JSONObject f = copy(given.optJSONObject(i));
                if (f.optString("ImageBase64").isEmpty())
                    put(f, "ImageBase64", placeholderBase64("floor" + f.optString("ImageID")));
                floors.put(f);
            }
            put(out, "Buildings", list("map", "Buildings", r.pid()));
            put(out, "Floorplans", floors);
            put(out, "Pins", list("map", "Pins", r.pid()));
            put(out, "GaltaNor", list("map", "GaltaNor", r.pid()));
            return out;
        });
    }
}
