package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, gamification and check-ins (data/gamification.json, keyed by project id:
 * "Settings" {EarnPointsImage, PointsAddedImage, GeneralCode, UserDocumentPoints, UserPollPoints,
 * CheckInPoints, Seminars: [{SeminarID, Code, CheckInPoints, DocumentPoints, PollPoints, ...}]}
 * and "SelfieTickets" [{Type, Url}]). The codes stay on the server: the app is told only whether a
 * seminar has one (CheckInCode "true"/"false"). Points go to the signed-in user's "Points", once
 * per action and item (kept under "Awarded").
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

    /** The settings as the app gets them; with base64 the two images come inline. */
    private static JSONObject forApp(String pid, boolean base64) {
        JSONObject s = copy(settings(pid));
        s.remove("GeneralCode");
        JSONArray seminars = s.optJSONArray("Seminars");
        for (int i = 0; seminars != null && i < seminars.length(); i++) {
            JSONObject seminar = seminars.optJSONObject(i);
            put(seminar, "CheckInCode", String.valueOf(!seminar.optString("Code").isEmpty()));
            seminar.remove("Code");
        }
        for (String key : new String[]{"EarnPointsImage", "PointsAddedImage"}) {
            String url = s.optString(key);
            if (base64 && !url.isEmpty())
                put(s, key, java.util.Base64.getEncoder().encodeToString(image(url.substring(url.lastIndexOf('/') + 1))));
        }
        return s;
    }

    /** Adds the points unless this user already had them for this action and item. */
    private static synchronized String award(JSONObject user, String action, int points) {
        JSONArray awarded = user.optJSONArray("Awarded");
        if (awarded == null)
            put(user, "Awarded", awarded = new JSONArray());
        for (int i = 0; i < awarded.length(); i++)
            if (awarded.optString(i).equals(action))
                return "";
        awarded.put(action);
        put(touch(user), "Points", user.optInt("Points") + points);
        return "";
    }

    /** The user of the project whose ConfirmationCode is this code, or null. */
    private static JSONObject userByCode(String pid, String code) {
        JSONArray users = PeopleRoutes.users(pid);
        for (int i = 0; i < users.length(); i++)
            if (!code.isEmpty() && users.optJSONObject(i).optString("ConfirmationCode").equalsIgnoreCase(code))
                return users.optJSONObject(i);
        return null;
    }

    static void register() {
        on("GET", "/Projects/{p}/gamification", r -> forApp(r.pid(), "true".equals(r.q("base64"))));
        // The code must be the event's Code, the user's ConfirmationCode (of the user given by ID, or
        // of any user when no ID comes) or the project's GeneralCode.
        on("POST", "/projects/{p}/gamification/checkin", r -> {
            JSONObject u = r.needUser(), c = r.json();
            String mode = c.optString("Mode"), code = c.optString("Code"), id = c.optString("ID");
            String wanted;
            int points;
            if (mode.equals("event")) {
                JSONObject seminar = seminar(r.pid(), id);
                wanted = seminar.optString("Code");
                points = seminar.optBoolean("HasCheckInPoints") ? seminar.optInt("CheckInPoints") : 0;
            } else if (mode.equals("user")) {
                JSONObject other = id.isEmpty() ? userByCode(r.pid(), code) : PeopleRoutes.byId(r.pid(), id);
                wanted = other == null ? "" : other.optString("ConfirmationCode");
                id = other == null ? "" : other.optString("UserID");
                points = settings(r.pid()).optInt("CheckInPoints");
            } else {
                wanted = settings(r.pid()).optString("GeneralCode");
                points = settings(r.pid()).optInt("CheckInPoints");
            }
            if (wanted.isEmpty() || !wanted.equalsIgnoreCase(code))
                throw new Fail(400, "Wrong code");
            return award(u, "CheckIn" + mode + ":" + id, points);
        });
        on("POST", "/projects/{p}/gamification/points", r -> {
            JSONObject c = r.json();
            String type = c.optString("Type"), id = c.optString("ID");
            boolean agenda = type.startsWith("Agenda"), poll = type.endsWith("Poll");
            if (!type.matches("(Agenda|User)(Document|Poll)"))
                throw new Fail(400, "Unknown action");
            JSONObject from = agenda ? seminar(r.pid(), id) : settings(r.pid());
            int points = agenda ? (from.optBoolean(poll ? "HasPollPoints" : "HasDocumentPoints")
                    ? from.optInt(poll ? "PollPoints" : "DocumentPoints") : 0)
                    : from.optInt(poll ? "UserPollPoints" : "UserDocumentPoints");
            return award(r.needUser(), type + ":" + id, points);
        });
        on("GET", "/projects/{p}/selfietickets", r -> list("gamification", "SelfieTickets", r.pid()));
        on("POST", "/projects/{p}/selfietickets/checkin", r -> {
            put(touch(r.needUser()), "CheckedIn", true);
            return "";
        });
    }
}
