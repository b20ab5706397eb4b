package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/** Business cards: a scanned badge adds its owner, here and on the server; the cards page lists them. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardsTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    static Activity_Home signedInHome(String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ProjectDatabaseSwapper(app).setDatabasesTo(RESTManager.PROJID_FINAL);
        assertTrue(new ProfileManager(app).signInToMint(email, password));
        // a barcode scanner app is installed
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        return HomeMenuTest.openHome();
    }

    /** The scanner, started for a result by the activity, answers with this text. */
    static void scanned(Activity activity, String text) {
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    static boolean serverHasFriend(String userID, String friendID) throws Exception {
        JSONArray relations = new RESTManager(RuntimeEnvironment.getApplication()).getUser(userID).getJSONArray("UserRelations");
        return relations.toString().matches(".*\\b" + friendID + "\\b.*");
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The business cards page (module 9): its list of friends. */
    static ListView cards(Activity_Home home) throws Exception {
        home.gotoModule("9", "0");
        Activity_ContentDisplayer page = Robolectric.buildActivity(Activity_ContentDisplayer.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwipeyTabsPagerAdapter tabs = (SwipeyTabsPagerAdapter) ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter();
        return (ListView) tabs.getItem(0).getView().findViewById(R.id.listView);
    }

    @Test
    public void aScannedMintIdBecomesABusinessCardHereAndOnTheServer() throws Exception {
        Activity_Home home = signedInHome("tomas@example.com", "tomas2018");
        assertFalse(serverHasFriend("1005", "1003"));
        assertFalse(PeopleTest.ids(cards(home)).contains("1003"));

        home.gotoModule("16", "0");
        Activity_QRScan qr = Robolectric.buildActivity(Activity_QRScan.class, shadowOf(home).getNextStartedActivity()).setup().get();
        qr.findViewById(R.id.qr_button).performClick();
        scanned(qr, "MINTID:1003");

        await(() -> serverHasFriend("1005", "1003"));
        assertTrue(PeopleTest.ids(cards(home)).contains("1003"));
    }

    @Test
    public void aBadgeCodeScannedOnTheCardsPageIsSentForItsOwner() throws Exception {
        Activity_Home home = signedInHome("elena@example.com", "elena2018");
        assertFalse(serverHasFriend("1004", "1002"));
        ListView list = cards(home);
        Activity_ContentDisplayer page = (Activity_ContentDisplayer) list.getContext();
        page.findViewById(R.id.mintbutton).performClick();
        scanned(page, "B1002^Lars Berg^Berg Studio");

        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.shownToastCount() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("SERVER " + new RESTManager(RuntimeEnvironment.getApplication()).getUser("1004"));
        SwipeyTabsPagerAdapter tabs = (SwipeyTabsPagerAdapter) ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter();
        await(() -> PeopleTest.ids((ListView) tabs.getItem(0).getView().findViewById(R.id.listView)).contains("1002"));
        assertTrue(serverHasFriend("1004", "1002"));
        System.out.println("TOASTS " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
