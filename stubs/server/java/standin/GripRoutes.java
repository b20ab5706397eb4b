package standin;

import static standin.StandInServer.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the matchmaking service (api.events-backend.example). Its "things" are the event's
 * people with a GripId (data/people.json); the signed-in user's matches are the others not yet
 * answered, those sharing most interests first, and each answer (interested or not) is kept under
 * "Answers" in data/grip.json, keyed by project id.
 */
final class GripRoutes {

    static void register() {
        on("GET", "api.events-backend.example/projects/{p}/gripmatches", r -> {
            JSONObject me = r.needUser();
            List<JSONObject> things = new ArrayList<>();
            JSONArray users = PeopleRoutes.users(r.pid());
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.optJSONObject(i);
                if (!u.optString("GripId").isEmpty() && !u.optString("UserID").equals(me.optString("UserID"))
                        && answer(r.pid(), me, u.optString("GripId")) == null)
                    things.add(u);
            }
            things.sort((a, b) -> shared(me, b) - shared(me, a));
            JSONArray out = new JSONArray();
            for (JSONObject u : things)
                out.put(put(new JSONObject(), "thing_id", u.optString("GripId")));
            return out;
        });
        on("GET", "api.events-backend.example/projects/{p}/grip/{id}", r -> {
            JSONObject me = r.needUser();
            String interested = r.q("interested");
            if (!"true".equals(interested) && !"false".equals(interested))
                throw new Fail(400, "interested must be true or false");
            boolean known = false;
            JSONArray users = PeopleRoutes.users(r.pid());
            for (int i = 0; i < users.length(); i++)
                known |= users.optJSONObject(i).optString("GripId").equals(r.var("id"));
            if (!known)
                throw new Fail(404, "No such thing");
            synchronized (StandInServer.class) {
                JSONObject a = answer(r.pid(), me, r.var("id"));
                if (a == null)
                    list("grip", "Answers", r.pid()).put(a = put(new JSONObject(), "UserID", me.optString("UserID")));
                put(a, "thing_id", r.var("id"));
                put(a, "interested", Boolean.parseBoolean(interested));
                return touch(a);
            }
        });
    }

    private static JSONObject answer(String pid, JSONObject user, String thing) {
        JSONArray answers = list("grip", "Answers", pid);
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.optJSONObject(i);
            if (a.optString("UserID").equals(user.optString("UserID")) && a.optString("thing_id").equals(thing))
                return a;
        }
        return null;
    }

    /** The number of interests (UserProfileSettings) two people share. */
    private static int shared(JSONObject a, JSONObject b) {
        JSONArray x = a.optJSONArray("UserProfileSettings"), y = b.optJSONArray("UserProfileSettings");
        int n = 0;
        for (int i = 0; x != null && y != null && i < x.length(); i++)
            for (int j = 0; j < y.length(); j++)
                n += x.optString(i).equals(y.optString(j)) ? 1 : 0;
        return n;
    }
}
