package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, gamification and check-ins (data/gamification.json, keyed by project id:
 * "Settings" {EarnPointsImage, PointsAddedImage, GeneralCode, UserDocumentPoints, UserPollPoints,
 * CheckInPoints, Seminars: [{SeminarID, CheckInCode, CheckInPoints, DocumentPoints, PollPoints,
 * ...}]} and "SelfieTickets" [{Type, Url}]). Points go to the signed-in user's "Points".
 */
final class GamificationRoutes {

    private static JSONObject settings(String pid) {
        JSONObject all = area("gamification").optJSONObject("Settings");
        JSONObject s = all == null ? null : all.optJSONObject(pid);
        return s == null ? new JSONObject() : s;
    }

    private static JSONObject seminar(String pid, String id) {
        JSONArray seminars = settings(pid).optJSONArray("Seminars");
        for (int i = 0; seminars != null && i < seminars.length(); i++)
            if (seminars.optJSONObject(i).optString("SeminarID").equals(id))
                return seminars.optJSONObject(i);
        return new JSONObject();
    }

    private static synchronized String award(JSONObject user, int points) {
        put(touch(user), "Points", user.optInt("Points") + points);
        return "";
    }

    static void register() {
        on("GET", "/Projects/{p}/gamification", r -> settings(r.pid()));
        // The code must be the event's CheckInCode, the user's ConfirmationCode or the project's GeneralCode.
        on("POST", "/projects/{p}/gamification/checkin", r -> {
            JSONObject u = r.needUser(), c = r.json();
            String mode = c.optString("Mode"), code = c.optString("Code");
            String wanted;
            int points;
            if (mode.equals("event")) {
                wanted = seminar(r.pid(), c.optString("ID")).optString("CheckInCode");
                points = seminar(r.pid(), c.optString("ID")).optInt("CheckInPoints");
            } else if (mode.equals("user")) {
                JSONObject other = PeopleRoutes.byId(r.pid(), c.optString("ID"));
                wanted = other == null ? "" : other.optString("ConfirmationCode");
                points = settings(r.pid()).optInt("CheckInPoints");
            } else {
                wanted = settings(r.pid()).optString("GeneralCode");
                points = settings(r.pid()).optInt("CheckInPoints");
            }
            if (wanted.isEmpty() || !wanted.equalsIgnoreCase(code))
                throw new Fail(400, "Wrong code");
            return award(u, points);
        });
        on("POST", "/projects/{p}/gamification/points", r -> {
            JSONObject c = r.json();
            String type = c.optString("Type");
            JSONObject from = type.startsWith("Agenda") ? seminar(r.pid(), c.optString("ID")) : settings(r.pid());
            String key = type.startsWith("Agenda") ? (type.endsWith("Poll") ? "PollPoints" : "DocumentPoints")
                    : (type.endsWith("Poll") ? "UserPollPoints" : "UserDocumentPoints");
            return award(r.needUser(), from.optInt(key));
        });
        on("GET", "/projects/{p}/selfietickets", r -> list("gamification", "SelfieTickets", r.pid()));
        on("POST", "/projects/{p}/selfietickets/checkin", r -> {
            put(touch(r.needUser()), "CheckedIn", true);
            return "";
        });
    }
}
