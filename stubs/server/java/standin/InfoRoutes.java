package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, info area (data/info.json, keyed by project id): the info pages
 * ("InfoContents") and the sponsors ("Sponsors", shown every "BannerChangeIntervall" seconds).
 */
final class InfoRoutes {

    static void register() {
        updatable.put("InfoContents", pid -> list("info", "InfoContents", pid));
        updatable.put("Sponsors", pid -> list("info", "Sponsors", pid));

        // contentType, when given, picks one kind of page.
        on("GET", "/projects/{p}/infocontents", r -> {
            JSONArray out = new JSONArray(), all = changed(list("info", "InfoContents", r.pid()), r.since());
            for (int i = 0; i < all.length(); i++) {
                String type = r.q("contentType");
                if (type == null || type.isEmpty() || type.equals(all.optJSONObject(i).optString("ContentType")))
                    out.put(all.opt(i));
            }
            return out;
        });
        on("GET", "/Projects/{p}/Sponsors", r -> {
            JSONObject out = new JSONObject();
            put(out, "Sponsors", changed(list("info", "Sponsors", r.pid()), r.since()));
            put(out, "BannerChangeIntervall", area("info").optString("BannerChangeIntervall", "5"));
            return out;
        });
    }
}
