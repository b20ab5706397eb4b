package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, messages between users (data/messages.json: "Messages" per project, each
 * {MessageId, FromUserID, ToUserID, Content, DateCreated as "/Date(ms+0000)/", Status}; Status 0
 * is unread). A signed-in user gets the messages to and from them, with the sender's name, company
 * and picture.
 */
final class MessagesRoutes {

    static JSONArray messages(String pid) {
        return list("messages", "Messages", pid);
    }

    static void register() {
        on("GET", "/Projects/{p}/Messages", r -> {
            String me = r.needUser().optString("UserID");
            JSONArray out = new JSONArray(), changed = changed(messages(r.pid()), r.since());
            for (int i = 0; i < changed.length(); i++) {
                JSONObject m = copy(changed.optJSONObject(i));
                if (!m.optString("FromUserID").equals(me) && !m.optString("ToUserID").equals(me))
                    continue;
                JSONObject from = PeopleRoutes.byId(r.pid(), m.optString("FromUserID"));
                for (String k : new String[]{"FirstName", "LastName", "CompanyName", "UserPicture"})
                    put(m, k, from == null ? "" : from.optString(k));
                out.put(m);
            }
            return out;
        });
        // The answer is the new message's id.
        on("POST", "/Projects/{p}/Messages", r -> {
            JSONObject u = r.needUser(), m = r.json();
            synchronized (StandInServer.class) {
                put(m, "MessageId", String.valueOf(messages(r.pid()).length() + 1));
                put(m, "FromUserID", u.optInt("UserID"));
                put(m, "Status", 0);
                put(m, "DateCreated", "/Date(" + now() + "+0000)/");
                messages(r.pid()).put(touch(m));
                return m.optString("MessageId");
            }
        });
        // Marks every message to the user as read.
        on("PUT", "/Projects/{p}/Messages", r -> {
            String me = r.needUser().optString("UserID");
            synchronized (StandInServer.class) {
                for (int i = 0; i < messages(r.pid()).length(); i++) {
                    JSONObject m = messages(r.pid()).optJSONObject(i);
                    if (m.optString("ToUserID").equals(me) && m.optInt("Status") == 0)
                        touch(put(m, "Status", 1));
                }
            }
            return "";
        });
    }
}
