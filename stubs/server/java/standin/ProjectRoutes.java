package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, project area (data/project.json): the project settings with the names of the
 * lists changed since lastChanged ("Updated"), the modules, the customer's landing page and lobby
 * of apps, the landing buttons ("Themes"), the home contents and the list of removed items.
 * "Projects", "Modules", "Themes", "Contents" and "Deleted" are keyed by project id, "Customers"
 * by customer id.
 */
final class ProjectRoutes {

    private static JSONObject customer(String id) throws Fail {
        JSONObject c = area("project").optJSONObject("Customers").optJSONObject(id);
        if (c == null)
            throw new Fail(404, "No such customer");
        return c;
    }

    static void register() {
        updatable.put("Modules", pid -> list("project", "Modules", pid));
        updatable.put("Themes", pid -> list("project", "Themes", pid));
        updatable.put("Contents", pid -> list("project", "Contents", pid));

        on("GET", "/projects/{p}", r -> {
            JSONObject project = project(r.pid());
            if (project == null)
                throw new Fail(404, "No such project");
            JSONObject out = copy(project);
            out.remove("GlobalPassword");
            long since = r.since();
            JSONArray updated = new JSONArray();
            for (String name : updatable.keySet())
                if (changed(updatable.get(name).apply(r.pid()), since).length() > 0)
                    updated.put(name);
            if (changed(list("project", "Deleted", r.pid()), since).length() > 0)
                updated.put("Deleted");
            put(out, "Updated", updated);
            return out;
        });
        on("GET", "/Projects/{p}/ProjectModules", r -> {
            JSONArray out = new JSONArray(), modules = list("project", "Modules", r.pid());
            for (int i = 0; i < modules.length(); i++) {
                JSONObject m = copy(modules.optJSONObject(i));
                if ("true".equals(r.q("base64")) && m.optString("Icon").isEmpty())
                    put(m, "Icon", placeholderBase64("module" + m.optString("ModuleID")));
                out.put(m);
            }
            return out;
        });
        on("GET", "/Customers/{c}/IntroPage", r -> customer(r.var("c")).optJSONObject("IntroPage"));
        on("GET", "/customers/{c}/apps", r -> put(new JSONObject(), "Apps", customer(r.var("c")).optJSONArray("Apps")));
        on("GET", "/projects/{p}/themes", r -> list("project", "Themes", r.pid()));
        on("GET", "/projects/{p}/contents", r -> changed(list("project", "Contents", r.pid()), r.since()));
        // Removed ids since lastUpdate, one array per list name; sponsors as {SponsorID, ModuleID}.
        on("GET", "/projects/{p}/deleted", r -> {
            JSONObject out = new JSONObject();
            JSONArray marks = changed(list("project", "Deleted", r.pid()), r.since());
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.optJSONObject(i);
                if (!out.has(m.optString("Area")))
                    put(out, m.optString("Area"), new JSONArray());
                out.optJSONArray(m.optString("Area")).put(m.opt("ID"));
            }
            return out;
        });
    }
}
