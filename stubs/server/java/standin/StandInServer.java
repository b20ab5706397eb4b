package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the event platform's server (api.eventapp.example, api.conference.example,
 * api.eventplatform.example and the other example hosts): one HTTPS program on port 443 (and plain
 * HTTP on 80 for the http:// URLs) that serves every URL the app's DAOs and RESTManager call, from
 * one event's data in stubs/server/data/*.json, kept in memory and changed by the app's own calls.
 *
 * Each data file is an area: data/agenda.json is read into area("agenda"), and the class
 * standin.AgendaRoutes, if there is one, registers that area's routes in its static register().
 * Paths match without regard to case or host unless a route names its host. Every answer carries
 * the ServerTime header; lastUpdate/lastChanged stamps are these times (see changed()). A request
 * that gives a wrong globalPassword for a project that has one is refused with 401; Basic auth
 * (user = Email) identifies users.
 */
public final class StandInServer {

    public static final int PORT = 443;

    /** A route's answer: JSONObject/JSONArray (JSON), String (text), byte[] (PNG) or null (empty). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Ends a request with this status. */
    public static final class Fail extends Exception {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        String method;
        String host;
        Pattern pattern;
        Handler handler;
    }

    private static final List<Route> routes = new ArrayList<>();
    private static final Map<String, JSONObject> areas = new LinkedHashMap<>();
    /** Lists by the names of the project's "Updated" array, e.g. "Events" -> project id -> items. */
    static final Map<String, Function<String, JSONArray>> updatable = new LinkedHashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stand-in server listening on port " + (args.length > 0 ? args[0] : PORT));
    }

    /** Loads the data, registers the routes and starts serving; port+80-443 gets plain HTTP if free. */
    public static synchronized void start(int port) throws Exception {
        if (!servers.isEmpty())
            return;
        System.setProperty("java.awt.headless", "true");
        File dir = find("stubs/server/data", System.getProperty("standin.data"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files)
            areas.put(f.getName().replace(".json", ""), new JSONObject(Files.readString(f.toPath())));
        for (String area : new ArrayList<>(areas.keySet())) {
            try {
                Class.forName("standin." + Character.toUpperCase(area.charAt(0)) + area.substring(1) + "Routes")
                        .getDeclaredMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                // an area with data only
            }
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        servers.add(https);
        try {
            servers.add(HttpServer.create(new InetSocketAddress(port - 443 + 80), 50));
        } catch (java.io.IOException e) {
            // port taken: the http:// URLs are not served
        }
        for (HttpServer s : servers) {
            s.createContext("/", StandInServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private static File find(String relative, String given) {
        if (given != null)
            return new File(given);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile())
            if (new File(d, relative).exists())
                return new File(d, relative);
        throw new IllegalStateException(relative + " not found above " + new File("").getAbsolutePath());
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(find("target/standin/server.p12", System.getProperty("standin.keystore")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    //  Routes
    //  *********************************************************************************************

    /**
     * Registers a route. pattern is a path such as "/projects/{p}/Events" ({name} matches one path
     * segment; {p} is the project id), optionally preceded by a host: "api.conference.example/projects/{p}/users".
     */
    public static void on(String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method;
        int slash = pattern.indexOf('/');
        r.host = slash > 0 ? pattern.substring(0, slash) : null;
        String path = pattern.substring(Math.max(slash, 0));
        r.pattern = Pattern.compile(Pattern.quote(path).replaceAll("\\{(\\w+)\\}", "\\\\E(?<$1>[^/]+)\\\\Q"),
                Pattern.CASE_INSENSITIVE);
        r.handler = handler;
        // host-specific routes are tried first
        routes.add(r.host != null ? 0 : routes.size(), r);
    }

    private static void serve(HttpExchange ex) {
        long time = now();
        int status = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(ex);
            Route found = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if (r.method.equals(req.method) && m.matches() && (r.host == null || r.host.equalsIgnoreCase(req.host))) {
                    found = r;
                    req.matcher = m;
                    break;
                }
            }
            if (found == null)
                throw new Fail(404, "No route for " + req.method + " " + req.path);
            req.checkGlobalPassword();
            Object result = found.handler.handle(req);
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (result != null) {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("ServerTime", stamp(time));
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0)
                ex.getResponseBody().write(out);
        } catch (java.io.IOException e) {
            // client went away
        } finally {
            ex.close();
        }
    }

    /** One request: path, decoded query, body, path variables and the Basic-auth user. */
    public static final class Req {
        public final String method, host, path, body, auth;
        public final Map<String, String> query = new HashMap<>();
        Matcher matcher;

        Req(HttpExchange ex) throws java.io.IOException {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String kv : raw.split("&")) {
                    int eq = kv.indexOf('=');
                    query.put(decode(eq < 0 ? kv : kv.substring(0, eq)).toLowerCase(), eq < 0 ? "" : decode(kv.substring(eq + 1)));
                }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                return s;
            }
        }

        /** A path variable, e.g. var("p"), decoded. */
        public String var(String name) {
            return decode(matcher.group(name));
        }

        /** A query parameter (name without regard to case), or null. */
        public String q(String name) {
            return query.get(name.toLowerCase());
        }

        /** The project id of the path. */
        public String pid() {
            return var("p");
        }

        public JSONObject json() throws Fail {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                throw new Fail(400, "Body is not a JSON object");
            }
        }

        /** The time after which changes are asked for: lastUpdate or lastChanged, 0 for all. */
        public long since() {
            String s = q("lastUpdate") != null ? q("lastUpdate") : q("lastChanged");
            return parse(s);
        }

        void checkGlobalPassword() throws Fail {
            if (!matcher.pattern().pattern().contains("?<p>"))
                return;
            JSONObject project = project(pid());
            String wanted = project == null ? "" : project.optString("GlobalPassword");
            String given = q("globalPassword");
            if (!wanted.isEmpty() && given != null && !given.equals(wanted))
                throw new Fail(401, "Event password required");
        }

        /** The user whose Email and Password the Basic header carries, or null. */
        public JSONObject user() {
            if (auth == null || !auth.startsWith("Basic "))
                return null;
            String b64 = auth.substring(6).trim(), pair;
            try {
                pair = new String(Base64.getUrlDecoder().decode(b64), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                try {
                    pair = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e2) {
                    return null;
                }
            }
            int colon = pair.indexOf(':');
            if (colon < 0)
                return null;
            JSONObject u = PeopleRoutes.byEmail(pair.substring(0, colon));
            return u != null && u.optString("Password").equals(pair.substring(colon + 1)) ? u : null;
        }

        /** The signed-in user, or a 401 answer. */
        public JSONObject needUser() throws Fail {
            JSONObject u = user();
            if (u == null)
                throw new Fail(401, "Sign-in required");
            return u;
        }
    }

    //  Data
    //  *********************************************************************************************

    /** The data of an area (data/<name>.json); an empty one if there is no such file. */
    public static synchronized JSONObject area(String name) {
        return areas.computeIfAbsent(name, n -> new JSONObject());
    }

    /** area(name)[key][pid], an array, created empty when missing. */
    public static synchronized JSONArray list(String name, String key, String pid) {
        JSONObject byProject = area(name).optJSONObject(key);
        if (byProject == null) {
            byProject = new JSONObject();
            put(area(name), key, byProject);
        }
        JSONArray a = byProject.optJSONArray(pid);
        if (a == null) {
            a = new JSONArray();
            put(byProject, pid, a);
        }
        return a;
    }

    public static JSONObject project(String pid) {
        JSONObject projects = area("project").optJSONObject("Projects");
        return projects == null ? null : projects.optJSONObject(pid);
    }

    /** JSONObject.put without the checked exception. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of o with each key of defaults that o lacks. */
    public static JSONObject withDefaults(JSONObject o, JSONObject defaults) {
        JSONObject c = copy(o);
        for (java.util.Iterator<String> it = defaults.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!c.has(k))
                put(c, k, defaults.opt(k));
        }
        return c;
    }

    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    //  Time
    //  *********************************************************************************************

    private static long lastTime;
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /** The server's clock in milliseconds; every call gives a later time than the one before. */
    public static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public static String stamp(long ms) {
        return FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC));
    }

    /** A stamp back to milliseconds; "", "0", "000" or anything unreadable is 0. */
    public static long parse(String s) {
        try {
            return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The items whose LastChanged is after since (all of them when since is 0). */
    public static JSONArray changed(JSONArray items, long since) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (since == 0 || (item != null && parse(item.optString("LastChanged")) > since))
                out.put(items.opt(i));
        }
        return out;
    }

    /** Stamps an item as changed now. */
    public static JSONObject touch(JSONObject item) {
        return put(item, "LastChanged", stamp(now()));
    }

    /** Records that an item of a project's list (by its "Updated" name) was removed. */
    public static synchronized void removed(String pid, String listName, Object id) {
        JSONObject mark = new JSONObject();
        put(mark, "Area", listName);
        put(mark, "ID", id);
        list("project", "Deleted", pid).put(touch(mark));
    }

    //  Images
    //  *********************************************************************************************

    private static final Map<String, byte[]> images = new HashMap<>();

    /** A plain square PNG in a colour of its own for each name. */
    public static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static String placeholderBase64(String name) {
        return Base64.getEncoder().encodeToString(placeholder(name));
    }

    /** Keeps an uploaded image and gives its URL. */
    public static synchronized String storeImage(String name, byte[] png) {
        images.put(name, png);
        return "https://api.eventapp.example/images/" + name;
    }

    static synchronized byte[] image(String name) {
        byte[] png = images.get(name);
        return png != null ? png : placeholder(name);
    }

    static {
        on("GET", "/images/{name}", r -> image(r.var("name")));
    }
}
