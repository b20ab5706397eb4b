package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, agenda area (data/agenda.json, each list keyed by project id): "Events" is an
 * array of days, each an array of events with StartTime/EndTime as "/Date(ms+0000)/"; "Tracks",
 * "EventInfoCategories", "Locations" (names), the members' "Calendar" and the "Evaluations" sent.
 */
final class AgendaRoutes {

    /** The keys the app reads from an event, with the value an event without one gets. */
    static final JSONObject EVENT = new JSONObject();

    static {
        for (String k : ("EventID ShortName Description StartTime EndTime Speakers Category Location Bookable SpeakerNames "
                + "ProjectID Image Moderators ModeratorNames LongName latLong LastChanged PollWebLink DocumentLink").split(" "))
            put(EVENT, k, "");
        for (String k : "Interests Categories MapLocations Tracks".split(" "))
            put(EVENT, k, new JSONArray());
        put(EVENT, "ShowOnDashboard", false);
        put(EVENT, "ShowCheckIn", false);
    }

    /** Every event of the project, all days together. */
    static JSONArray events(String pid) {
        JSONArray all = new JSONArray(), days = list("agenda", "Events", pid);
        for (int d = 0; d < days.length(); d++)
            for (int i = 0; i < days.optJSONArray(d).length(); i++)
                all.put(days.optJSONArray(d).opt(i));
        return all;
    }

    static void register() {
        updatable.put("Events", AgendaRoutes::events);
        updatable.put("EventInfoCategories", pid -> list("agenda", "EventInfoCategories", pid));

        // Always the whole agenda: the app deletes every stored event missing from the answer.
        on("GET", "/Projects/{p}/Events", r -> {
            JSONArray out = new JSONArray(), days = list("agenda", "Events", r.pid());
            for (int d = 0; d < days.length(); d++) {
                JSONArray day = new JSONArray();
                for (int i = 0; i < days.optJSONArray(d).length(); i++)
                    day.put(withDefaults(days.optJSONArray(d).optJSONObject(i), EVENT));
                out.put(day);
            }
            return out;
        });
        on("GET", "/Projects/{p}/Tracks", r -> list("agenda", "Tracks", r.pid()));
        on("GET", "/Projects/{p}/EventInfoCategories", r -> changed(list("agenda", "EventInfoCategories", r.pid()), r.since()));
        on("GET", "/project/{p}/locations", r -> list("agenda", "Locations", r.pid()));
        on("GET", "/Projects/{p}/calendar", r -> list("agenda", "Calendar", r.pid()));
        on("GET", "/Projects/{p}/myprofile", r -> {
            JSONArray out = new JSONArray(), ids = r.needUser().optJSONArray("UserEvents");
            for (int i = 0; ids != null && i < ids.length(); i++)
                out.put(put(new JSONObject(), "EventID", ids.opt(i)));
            return out;
        });
        on("POST", "/projects/{p}/Events/{id}/evaluation", r -> {
            JSONObject evaluation = r.json();
            put(evaluation, "EventID", r.var("id"));
            JSONObject u = r.user();
            put(evaluation, "UserID", u == null ? "" : u.optString("UserID"));
            list("agenda", "Evaluations", r.pid()).put(touch(evaluation));
            return "";
        });
    }
}
