/*
 * Keeps each project's users as mutable JSON objects in the shared data area and registers route
 * handlers with on(); most handlers resolve the caller with needUser() and then read or change
 * that object directly. Changed users pass through touch, so the project route can report them by
 * time. Creating, updating and marking are synchronized, and replies go out through person() or
 * profile().
 */
package standin;

import static standin.StandInServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in server, people area (data/people.json: "Users" and "ProfileSettingValues" per project):
 * participants, sign-in, new users, profiles and their pictures, the user-id lookup, notes,
 * contacts (UserRelations), the QR code and automatch. Users sign in with Email and Password.
 */
final class PeopleRoutes {

    /** The keys the app reads from a person, with the value a person without one gets. */
    static final JSONObject PERSON = new JSONObject();

    static {
        for (String k : ("UserID FirstName LastName Title CompanyName City Description Country Phone PhoneAreaCode Email "
                + "UserTwitter UserFacebook FbUserID LinkedInID DocumentLink SortOrder SponsorLevelID Logotype "
                + "ExhibitorLogotype LinkedInPage UserHomepage UserPicture StandNo USstate ZipCode Address AddressLine2 "
                + "ShowCheckIn Category InstagramPage RepresentativeRole RepresentedBy Snapchat Youtube "
                + "OtherSystemUserID ConfirmationCode AdminLvlID DateCreated GUID TestUser GripId").split(" "))
            put(PERSON, k, "");
        put(PERSON, "Roles", 1);
        put(PERSON, "NetworkActivated", true);
        for (String k : "MapLocations UserProfileSettings UserRelations UserEvents UserNotes EventNotes".split(" "))
            put(PERSON, k, new JSONArray());
    }

    static JSONArray users(String pid) {
        return list("people", "Users", pid);
    }

    /** The user with this e-mail address in any project, or null. */
    static synchronized JSONObject byEmail(String email) {
        JSONObject all = area("people").optJSONObject("Users");
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONArray us = all.optJSONArray(it.next());
            for (int i = 0; i < us.length(); i++)
                if (us.optJSONObject(i).optString("Email").equalsIgnoreCase(email))
                    return us.optJSONObject(i);
        }
        return null;
    }

    static synchronized JSONObject byId(String pid, String id) {
        JSONArray us = users(pid);
        for (int i = 0; i < us.length(); i++)
            if (us.optJSONObject(i).optString("UserID").equals(id))
                return us.optJSONObject(i);
        return null;
    }

    /** A person as the app reads it: every key, no password and no notes. */
    static JSONObject person(JSONObject u) {
        JSONObject p = withDefaults(u, PERSON);
        p.remove("Password");
        p.remove("UserNotes");
        p.remove("EventNotes");
        return p;
    }

    /** A profile: the person with the user's events as MyAgenda and the event notes as {EventID, Text}. */
    static JSONObject profile(JSONObject u) {
        JSONObject p = person(u);
        put(p, "MyAgenda", p.optJSONArray("UserEvents"));
        JSONArray notes = new JSONArray(), own = u.optJSONArray("EventNotes");
        for (int i = 0; own != null && i < own.length(); i++) {
            JSONObject n = new JSONObject();
            put(n, "EventID", own.optJSONObject(i).optInt("UserID"));
            put(n, "Text", own.optJSONObject(i).optString("Text"));
            notes.put(n);
        }
        put(p, "EventNotes", notes);
        return p;
    }

    private static synchronized String create(String pid, JSONObject given) {
        if (!given.optString("Email").isEmpty() && byEmail(given.optString("Email")) != null)
            return "0";
        int next = 1001;
        for (int i = 0; i < users(pid).length(); i++)
            next = Math.max(next, users(pid).optJSONObject(i).optInt("UserID") + 1);
        JSONObject u = copy(given);
        put(u, "UserID", String.valueOf(next));
        put(u, "DateCreated", stamp(now()));
        users(pid).put(touch(u));
        return String.valueOf(next);
    }

    private static synchronized void update(JSONObject u, JSONObject given) {
        for (java.util.Iterator<String> it = given.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("UserID"))
                put(u, k, given.opt(k));
        }
        touch(u);
    }

    /** Adds or drops an id in one of the user's arrays. */
    static synchronized void mark(JSONObject u, String key, String id, boolean add) {
        JSONArray old = u.optJSONArray(key), now = new JSONArray();
        for (int i = 0; old != null && i < old.length(); i++)
            if (!old.optString(i).equals(id))
                now.put(old.opt(i));
        if (add)
            now.put(Integer.parseInt(id));
        put(u, key, now);
        touch(u);
    }

    /** Notes are kept per user as [{UserID: the noted person or event, Text}], one per parent. */
    private static synchronized void note(JSONObject u, String key, String parent, String text) {
        JSONArray old = u.optJSONArray(key), now = new JSONArray();
        for (int i = 0; old != null && i < old.length(); i++)
            if (!old.optJSONObject(i).optString("UserID").equals(parent))
                now.put(old.opt(i));
        if (text != null) {
            JSONObject n = new JSONObject();
            put(n, "UserID", parent);
            put(n, "Text", text);
            now.put(n);
        }
        put(u, key, now);
    }

    /**
     * Always draws 200 by 200 pixels, and the chart route uses this too. That route therefore
     * ignores the chart service's chs size parameter, unlike the public Google Chart service,
     * which draws a QR code at the requested size.
     */
    static String qrCode(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++)
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Users, events and offers sharing interests with the user, with the share as Matchpercent. */
    private static JSONObject automatch(String pid, JSONObject u) throws Exception {
        java.util.Set<String> mine = new java.util.HashSet<>();
        JSONArray own = u.optJSONArray("UserProfileSettings");
        for (int i = 0; own != null && i < own.length(); i++)
            mine.add(own.optString(i));
        JSONObject result = new JSONObject();
        JSONArray userMatches = new JSONArray(), eventMatches = new JSONArray();
        for (int i = 0; i < users(pid).length(); i++) {
            JSONObject other = users(pid).optJSONObject(i);
            int share = share(mine, other.optJSONArray("UserProfileSettings"));
            if (share > 0 && other != u)
                userMatches.put(put(put(new JSONObject(), "Userid", other.optString("UserID")), "Matchpercent", String.valueOf(share)));
        }
        JSONArray days = list("agenda", "Events", pid);
        for (int d = 0; d < days.length(); d++)
            for (int i = 0; i < days.optJSONArray(d).length(); i++) {
                JSONObject e = days.optJSONArray(d).optJSONObject(i);
                int share = share(mine, e.optJSONArray("Interests"));
                if (share > 0)
                    eventMatches.put(put(put(new JSONObject(), "Eventid", e.optString("EventID")), "Matchpercent", String.valueOf(share)));
            }
        // an offer's Interests is the text of an array, e.g. "[12]"
        JSONArray offers = list("shop", "Offers", pid), offerMatches = new JSONArray();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.optJSONObject(i);
            String interests = o.optString("Interests");
            int share = share(mine, interests.startsWith("[") ? new JSONArray(interests) : null);
            if (share > 0)
                offerMatches.put(put(put(new JSONObject(), "OfferID", o.optString("OfferID")), "Matchpercent", String.valueOf(share)));
        }
        put(result, "UserMatches", best(userMatches));
        put(result, "EventMatches", best(eventMatches));
        put(result, "OfferMatches", best(offerMatches));
        return result;
    }

    /** The matches, best first. */
    private static JSONArray best(JSONArray matches) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < matches.length(); i++)
            list.add(matches.optJSONObject(i));
        list.sort((a, b) -> b.optInt("Matchpercent") - a.optInt("Matchpercent"));
        return new JSONArray(list);
    }

    private static int share(java.util.Set<String> mine, JSONArray theirs) {
        int n = 0;
        for (int i = 0; theirs != null && i < theirs.length(); i++)
            if (mine.contains(theirs.optString(i)))
                n++;
        return mine.isEmpty() ? 0 : 100 * n / mine.size();
    }

    static void register() {
        updatable.put("Users", pid -> users(pid));
        updatable.put("ProfileSettings", pid -> list("people", "ProfileSettingValues", pid));

        on("GET", "/projects/{p}/participants", r -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < users(r.pid()).length(); i++)
                out.put(person(users(r.pid()).optJSONObject(i)));
            return out;
        });
        on("GET", "/Projects/{p}/ProfileSettingValues", r -> changed(list("people", "ProfileSettingValues", r.pid()), r.since()));
        on("POST", "/projects/{p}/users", r -> create(r.pid(), r.json()));
        on("POST", "/projects/{p}/participants", r -> create(r.pid(), r.json()));
        on("PUT", "api.eventapp.example/projects/{p}/users", r -> {
            update(r.needUser(), r.json());
            return null;
        });
        on("PUT", "/projects/{p}/participants", r -> {
            update(r.needUser(), r.json());
            return null;
        });
        // The profile picture: the answer is the quoted URL of the stored image.
        on("PUT", "api.conference.example/projects/{p}/users", r -> {
            JSONObject u = r.needUser();
            String url = storeImage("user" + u.optString("UserID") + "-" + now() + ".png",
                    Base64.getMimeDecoder().decode(r.json().optString("UserPicture")));
            put(touch(u), "UserPicture", url);
            return "\"" + url + "\"";
        });
        on("GET", "/users/projects/{p}", r -> profile(r.needUser()));
        on("GET", "/user/{p}/{id}", r -> {
            JSONObject u = byId(r.pid(), r.var("id"));
            if (u == null)
                throw new Fail(404, "No such user");
            // the LinkedIn sign-in signs a returning member in with this UserName and Password
            return put(put(profile(u), "UserName", u.optString("Email")), "Password", u.optString("Password"));
        });
        on("GET", "/projects/{p}/userids", r -> {
            String[][] keys = {{"email", "Email"}, {"facebook", "FbUserID"}, {"linkedin", "LinkedInID"}, {"twitter", "UserTwitter"}};
            for (int i = 0; i < users(r.pid()).length(); i++) {
                JSONObject u = users(r.pid()).optJSONObject(i);
                for (String[] k : keys) {
                    String v = r.q(k[0]);
                    if (v != null && !v.isEmpty() && !v.equals("x") && v.equalsIgnoreCase(u.optString(k[1])))
                        return u.optString("UserID");
                }
            }
            return "0";
        });
        on("POST", "/projects/{p}/users/forgottenpassword", r -> {
            if (byEmail(r.json().optString("Email")) == null)
                throw new Fail(404, "No such user");
            return "";
        });
        on("GET", "/projects/{p}/users/qrcode", r -> qrCode("MINTID:" + r.needUser().optString("UserID")));
        // Stand-in for the chart service's QR codes (the profile screen's own code): the PNG of chl.
        on("GET", "chart.apis.google.com/chart", r -> Base64.getDecoder().decode(qrCode(r.q("chl"))));
        on("GET", "/projects/{p}/automatch", r -> automatch(r.pid(), r.needUser()));

        for (String kind : new String[]{"UserNotes", "EventNotes"}) {
            on("GET", "/projects/{p}/" + kind, r -> {
                JSONArray notes = r.needUser().optJSONArray(kind);
                return notes == null ? new JSONArray() : notes;
            });
            on("POST", "/projects/{p}/" + kind, r -> {
                JSONObject n = r.json();
                note(r.needUser(), kind, n.optString("UserID"), n.optString("Text"));
                return "";
            });
            on("PUT", "/projects/{p}/" + kind + "/{id}/delete", r -> {
                note(r.needUser(), kind, r.var("id"), null);
                return "";
            });
        }
        on("PUT", "/projects/{p}/friends/{id}", r -> {
            mark(r.needUser(), "UserRelations", r.var("id"), true);
            return "";
        });
        on("PUT", "/projects/{p}/friends/{id}/delete", r -> {
            mark(r.needUser(), "UserRelations", r.var("id"), false);
            return "";
        });
        // Badge codes scanned elsewhere: their owners (by ConfirmationCode) become contacts.
        on("POST", "/projects/{p}/friends/externalscan", r -> {
            JSONObject u = r.needUser();
            JSONArray codes = r.json().optJSONArray("ExternalIDs");
            for (int c = 0; codes != null && c < codes.length(); c++)
                for (int i = 0; i < users(r.pid()).length(); i++) {
                    JSONObject other = users(r.pid()).optJSONObject(i);
                    if (!codes.optString(c).isEmpty() && codes.optString(c).equals(other.optString("ConfirmationCode")))
                        mark(u, "UserRelations", other.optString("UserID"), true);
                }
            return "";
        });
    }
}
