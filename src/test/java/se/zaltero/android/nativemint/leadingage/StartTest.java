/*
 * Checks, step by step, where a start from Activity_Init leads: the landing page, the lobby's
 * event pick, the password screen for a private event, the fail page and the offline dialog. Every
 * hop goes through next(), which advances the main looper and builds the activity that was
 * started, since Robolectric only records the start. Within one test, preferences, databases and
 * DBConstants.DBNAME carry over between hops, and a second start of Activity_Init depends on them.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Info;
import se.zaltero.android.nativemint.dialogs.Dialog_Landing_Info;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** The start from Activity_Init: landing page, lobby, event password, offline start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** Runs the app (its reveals and background work included) until it starts an activity; builds that one. */
    static Activity next() throws Exception {
        // Up to 300 rounds of 100 ms looper time (30 s simulated), with real 20 ms sleeps for
        // background threads; the first recorded start is built and returned.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
                return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /** A first start, with nothing loaded: it ends at the landing page. */
    private static Activity_Landing firstStart() throws Exception {
        // On a first start Init hands over to the landing page; if another activity starts
        // instead, the cast throws ClassCastException.
        Robolectric.buildActivity(Activity_Init.class).setup();
        return (Activity_Landing) next();
    }

    /** The landing page's Events button opens the lobby; picks the event there. */
    private static Activity pickInLobby(Activity_Landing landing, String projectID) throws Exception {
        landing.findViewById(R.id.activity_landing_btn_projects).performClick();
        // Waits until the lobby dialog shows; if it never does, landing.lobby is still null or
        // hidden and the lookup below fails.
        for (int i = 0; i < 300 && (landing.lobby == null || !landing.lobby.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ListView events = (ListView) landing.lobby.findViewById(R.id.mintlobby_listview);
        // Clicks every item equal to projectID; if none matches, no activity starts and next()
        // throws its AssertionError.
        for (int i = 0; i < events.getAdapter().getCount(); i++)
            if (events.getAdapter().getItem(i).equals(projectID)) events.performItemClick(null, i, 0);
        return next();
    }

    private static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.top_bar_title)).getText().toString();
    }

    @Test
    public void aFirstStartShowsTheLandingPageThenTheEventPickedInTheLobbyWhereTheNextStartGoesStraight() throws Exception {
        Activity_Landing landing = firstStart();
        Button about = (Button) landing.findViewById(R.id.activity_landing_btn_1);
        assertEquals("About the fair", about.getText().toString());
        about.performClick();
        // Only the latest dialog is checked, so this holds only if no other dialog opened after
        // the click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Landing_Info);

        assertTrue(pickInLobby(landing, "1203") instanceof Activity_Splash);
        Activity home = next();
        assertTrue(home instanceof Activity_Home);
        assertEquals("Partner Day 2018", title(home));

        // A second start in the same test keeps the pick, so Init skips the landing page and goes
        // to the splash.
        Robolectric.buildActivity(Activity_Init.class).setup();
        assertTrue(next() instanceof Activity_Splash);
        assertEquals("Partner Day 2018", title(next()));
        // The picked event's id ends up as the static database name.
        assertEquals("1203", DBConstants.DBNAME);
    }

    @Test
    public void aPrivateEventPickedInTheLobbyAsksItsPasswordAndGetsADatabaseAndPreferencesOfItsOwn() throws Exception {
        Activity_Landing landing = firstStart();
        Activity code = pickInLobby(landing, "1202");
        assertTrue(code instanceof Activity_Signin_Code);
        // The database name is switched to the private event before its password is checked.
        assertEquals("1202", DBConstants.DBNAME);
        ((EditText) code.findViewById(R.id.activity_signin_mint_et_password)).setText(" FINCA18 ");
        code.findViewById(R.id.activity_signin_mint_btn_signin).performClick();
        assertTrue(next() instanceof Activity_Splash);
        Activity home = next();
        assertEquals("Investor Day 2018", title(home));

        landing.findViewById(R.id.activity_landing_btn_2).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Two seconds of looper time let the info page load before its WebView is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof Dialog_Info);
        // The page arrives through loadDataWithBaseURL, so its HTML is read from the shadow's last
        // call.
        String html = shadowOf((WebView) page.findViewById(R.id.info_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Breakfast and meetings."));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("FINCA18", new EzSPHolder(app).getString("GlobalPassword"));
        // Swapping to another project's databases also switches preferences, which leaves
        // GlobalPassword empty there.
        new ProjectDatabaseSwapper(app).setDatabasesTo(RESTManager.PROJID_FINAL);
        assertEquals("", new EzSPHolder(app).getString("GlobalPassword"));
    }

    @Test
    public void aWrongEventPasswordEndsAtTheFailPageWhoseRetryAsksForThePasswordAgain() throws Exception {
        Activity code = pickInLobby(firstStart(), "1202");
        ((EditText) code.findViewById(R.id.activity_signin_mint_et_password)).setText("FINCA17");
        code.findViewById(R.id.activity_signin_mint_btn_signin).performClick();
        // The splash comes first, unchecked; the failed check only shows up in the next activity.
        next();
        Activity fail = next();
        assertTrue(fail instanceof Activity_Fail);
        fail.findViewById(R.id.buttonReload).performClick();
        assertTrue(next() instanceof Activity_Signin_Code);
    }

    @Test
    public void anOfflineFirstStartAsksToGetConnectedAndTriesAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Activity_Init.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get connected", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button starts Init again.
        assertTrue(next() instanceof Activity_Init);
    }
}
