/*
 * Serves a project's pictures, filling empty ones on copies with placeholders, and appends
 * signed-in uploads under a lock with sequential ids.
 */
package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, photo wall (data/photos.json: "Pictures" per project). Pictures without image
 * data get a placeholder; uploads (signed in) are published at once.
 */
final class PhotosRoutes {

    static JSONArray pictures(String pid) {
        return list("photos", "Pictures", pid);
    }

    static void register() {
        updatable.put("Pictures", PhotosRoutes::pictures);

        on("GET", "/Projects/{p}/Pictures", r -> {
            JSONArray out = new JSONArray(), changed = changed(pictures(r.pid()), r.since());
            for (int i = 0; i < changed.length(); i++) {
                JSONObject p = copy(changed.optJSONObject(i));
                if (p.optString("Picture").isEmpty())
                    put(p, "Picture", placeholderBase64("picture" + p.optString("PictureID")));
                out.put(p);
            }
            return out;
        });
        on("POST", "/Projects/{p}/Pictures", r -> {
            JSONObject u = r.needUser(), given = r.json(), p = new JSONObject();
            synchronized (StandInServer.class) {
                put(p, "PictureID", String.valueOf(pictures(r.pid()).length() + 1));
                put(p, "Picture", given.optString("LargePicture"));
                put(p, "Comment", given.optString("Comment"));
                put(p, "UserID", u.optString("UserID"));
                put(p, "DateCreated", stamp(now()));
                put(p, "Published", true);
                pictures(r.pid()).put(touch(p));
            }
            return "";
        });
    }
}
