/*
 * Runs the event-data sync against the local test server and checks what lands in the database and
 * shared preferences. The tests cover a full sync of every section, a second sync that reports
 * only changed sections after a picture upload, an answer from a bare HTTP server and the event
 * password check. Each test first points the databases at the same project.
 */
package se.zaltero.android.nativemint.connection;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;
import com.zalribex.ez.database.EzSPHolder;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.*;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** The event data sync against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RESTManagerTest {

    /**
     * The rule starts the server before the first test of the class, or reuses one already
     * listening.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    private Context context;
    private RESTManager rest;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test switches to the project's databases before RESTManager is built on that
        // context.
        new ProjectDatabaseSwapper(context).setDatabasesTo(RESTManager.PROJID_FINAL);
        rest = new RESTManager(context);
    }

    /** A picture of one pixel (the server keeps it, and the gallery of a later test shows it). */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Closes the cursor after counting, so callers can pass a query result inline.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * A plain substring test on the array's JSON text: it matches the quoted string wherever it
     * appears, as a key or as a value.
     */
    private static boolean has(JSONArray a, String s) {
        return a.toString().contains("\"" + s + "\"");
    }

    @Test
    public void fullSyncFillsTheTables() {
        // Fetches the project first, and it must be there before any section is synced.
        assertNotNull(new ProjectDAO(context).getProject());
        assertTrue(rest.updateFromAPI(new ModuleDAO(context), false, "ARRAY"));
        assertTrue(rest.updateFromAPI(new AgendaDAO(context), false, "ARRAY"));
        UserDAO users = new UserDAO(context);
        assertTrue(rest.updateFromAPI(users, false, "ARRAY"));
        assertTrue(rest.updateFromAPI(new InfoDAO(context), false, "ARRAY"));
        // Sponsors are synced with "OBJECT" where the other sections use "ARRAY".
        assertTrue(rest.updateFromAPI(new SponsorDAO(context), false, "OBJECT"));

        DBWriter db = new DBWriter(context);
        // The sync stores the project name in shared preferences as well as the tables.
        assertEquals("Expofinca 2018", new EzSPHolder(context).getString("ProjectName"));
        assertEquals(2, count(db.loadAllSponsorlevels()));
        assertEquals(22, count(db.getModules())); // 21, and automatch (15) again as 666
        assertEquals(7, count(db.getAllAgendas()));
        // The expected user count is read live from the same REST URL rather than fixed.
        assertEquals(users.getJSONArray(users.getRestURL()).length(), count(db.getAllUsers())); // other tests add users
        assertEquals(3, count(db.getInfo("2")));
        assertEquals(2, count(db.getSponsorsForModuleID("12")));
        // Module 3 has three day rows, and the first header shows the first day's date.
        Cursor days = db.getFragmentSettingsForModule("3");
        assertEquals(3, days.getCount());
        days.moveToFirst();
        assertEquals("Wed, May 02", days.getString(days.getColumnIndex("header")));
        days.close();
    }

    @Test
    public void secondSyncBringsOnlyWhatChanged() {
        ProjectDAO project = new ProjectDAO(context);
        project.getProject();
        assertTrue(rest.getPhotosAndSaveToDB());
        DBWriter db = new DBWriter(context);
        // Wiping the local photos makes the later count reflect only what the next sync brings.
        db.emergencyWipePhotos();
        // The upload below comes after a successful sign-in.
        assertTrue(new ProfileManager(context).signInToMint("ana@example.com", "ana2018"));
        assertTrue(rest.uploadPicture(PNG, 0, RESTManager.PROJID, "1001", "Stand A12"));

        // Asked again, the project lists only changed sections: Pictures after the upload, Events
        // not.
        JSONArray updated = project.getProject();
        assertTrue(has(updated, "Pictures"));
        assertFalse(has(updated, "Events"));
        // Syncing photos again restores exactly one row, the uploaded picture with its comment.
        assertTrue(rest.getPhotosAndSaveToDB());
        Cursor photos = db.getPhotos();
        assertEquals(1, photos.getCount());
        photos.moveToFirst();
        assertEquals("Stand A12", photos.getString(photos.getColumnIndex("Comment")));
        photos.close();
    }

    @Test
    public void anAnswerWithoutServerTimeIsStillRead() throws Exception {
        // Port 0 lets the system pick a free port; this server sends just "[1]" with nothing extra
        // in its answer.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            // The length 3 matches the three bytes of "[1]".
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write("[1]".getBytes());
            ex.close();
        });
        plain.start();
        try {
            assertEquals("[1]", String.valueOf(new AgendaDAO(context).getJSONArray("http://127.0.0.1:" + plain.getAddress().getPort() + "/")));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            plain.stop(0);
        }
    }

    @Test
    public void wrongEventPasswordIsRefused() {
        // Project 1202 needs an event password: a wrong one makes the update fail and sets
        // GlobalPasswordRequired.
        new ProjectDatabaseSwapper(context).setDatabasesTo("1202");
        EzSPHolder sp = new EzSPHolder(context);
        sp.putString("GlobalPassword", "WRONG");
        assertFalse(rest.updateFromAPI(new InfoDAO(context), false, "ARRAY"));
        assertTrue(sp.getBoolean("GlobalPasswordRequired"));

        // With the right password the same call succeeds and stores one info row.
        sp.putString("GlobalPassword", "FINCA18");
        assertTrue(rest.updateFromAPI(new InfoDAO(context), false, "ARRAY"));
        assertEquals(1, count(new DBWriter(context).getAllInfo()));
    }
}
