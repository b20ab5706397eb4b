/*
 * Checks that scanning adds business cards, both on the phone and in the user's UserRelations on
 * the server. signedInHome signs a user in and registers a barcode scanner with the package
 * manager. scanned answers the scan intent the screen started, while serverHasFriend reads the
 * server and await polls a condition. cards opens module 9 as a content page, and cardIds reads
 * the ids in its first tab, so a test can compare the list before and after a scan.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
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
        // The project is switched and the user signed in before the home opens, so the home starts
        // signed in.
        new ProjectDatabaseSwapper(app).setDatabasesTo(RESTManager.PROJID_FINAL);
        assertTrue(new ProfileManager(app).signInToMint(email, password));
        // a barcode scanner app is installed
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // Robolectric's package manager knows no apps by itself, so without this entry nothing
        // resolves the SCAN intent with the default category.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        return HomeMenuTest.openHome();
    }

    /** The scanner, started for a result by the activity, answers with this text. */
    static void scanned(Activity activity, String text) {
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scan must have been started for a result with the SCAN action; the text then comes
        // back as SCAN_RESULT with RESULT_OK, matched to that intent.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    static boolean serverHasFriend(String userID, String friendID) throws Exception {
        JSONArray relations = new RESTManager(RuntimeEnvironment.getApplication()).getUser(userID).getJSONArray("UserRelations");
        // Searches the relations' JSON text for the id as a whole word: for friendID 1003 the
        // pattern accepts 1003 between quotes or commas but not 10031.
        return relations.toString().matches(".*\\b" + friendID + "\\b.*");
    }

    static void await(Callable<Boolean> done) throws Exception {
        // At most 200 rounds, each idling the main looper and sleeping 25 ms, so about five
        // seconds of sleep; the final assertTrue fails if the condition still does not hold.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Opens the business cards page (module 9). */
    static ActivityController<Activity_ContentDisplayer> cards(Activity_Home home) {
        // The page is built from the intent gotoModule starts, and one second of looper time lets
        // its delayed posts fill the tab.
        home.gotoModule("9", "0");
        ActivityController<Activity_ContentDisplayer> page = Robolectric.buildActivity(Activity_ContentDisplayer.class,
                shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    /** Who the page's list of cards shows now. */
    static ArrayList<String> cardIds(Activity_ContentDisplayer page) {
        SwipeyTabsPagerAdapter tabs = (SwipeyTabsPagerAdapter) ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter();
        // Only the first tab is read, and its fragment must already have a view or this throws a
        // NullPointerException.
        return PeopleTest.ids((ListView) tabs.getItem(0).getView().findViewById(R.id.listView));
    }

    @Test
    public void aScannedMintIdBecomesABusinessCardHereAndOnTheServer() throws Exception {
        Activity_Home home = signedInHome("tomas@example.com", "tomas2018");
        // At the start user 1005 does not have 1003, either on the server or on the cards page, so
        // the later checks show only what the scan added.
        assertFalse(serverHasFriend("1005", "1003"));
        assertFalse(cardIds(cards(home).get()).contains("1003"));

        home.gotoModule("16", "0");
        Activity_QRScan qr = Robolectric.buildActivity(Activity_QRScan.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // one's own badge: a QR code of MINTID:<my id>
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap's ARGB pixels are copied out and decoded with ZXing's QR reader; the text
        // must be MINTID: followed by the signed-in user's id, 1005.
        assertEquals("MINTID:1005", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        qr.findViewById(R.id.qr_button).performClick();
        // The scan button starts the scanner for a result, which here answers with another user's
        // MINTID.
        scanned(qr, "MINTID:1003");

        await(() -> serverHasFriend("1005", "1003"));
        // The server is polled first, and only after that is the cards page built, which must list
        // 1003.
        assertTrue(cardIds(cards(home).get()).contains("1003"));

        // the right menu's "my contacts" lists them too
        home.findViewById(R.id.top_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView right = (ListView) home.getSlidingMenu().findViewById(R.id.base_menu_right_list);
        // Every item of type MYCONTACTS is clicked by position, and the intent it starts builds
        // the Activity_People checked below.
        for (int i = 0; i < right.getAdapter().getCount(); i++)
            if (((HomeEventListItem) right.getAdapter().getItem(i)).getType() == HomeEventListItem.Type.MYCONTACTS.getValue())
                right.performItemClick(null, i, 0);
        Activity_People mine = Robolectric.buildActivity(Activity_People.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(PeopleTest.ids((ListView) mine.findViewById(R.id.list)).contains("1003"));
    }

    @Test
    public void scansOnTheCardsPageAddTheOwnersOfBadgesAndMintIds() throws Exception {
        Activity_Home home = signedInHome("elena@example.com", "elena2018");
        // User 1004 starts with neither 1002 nor 1001 as a relation.
        assertFalse(serverHasFriend("1004", "1002") || serverHasFriend("1004", "1001"));
        ActivityController<Activity_ContentDisplayer> cards = cards(home);
        Activity_ContentDisplayer page = cards.get();

        // a badge's code goes to the server, which adds its owner; the list follows
        page.findViewById(R.id.mintbutton).performClick();
        scanned(page, "B1002^Lars Berg^Berg Studio");
        // The badge text holds the owner's id 1002 after the B; the card only appears once the
        // server has added the owner, so it is awaited.
        await(() -> cardIds(page).contains("1002"));
        assertTrue(serverHasFriend("1004", "1002"));

        // a MINTID is added here and sent; the list is renewed when the page comes back
        page.findViewById(R.id.mintbutton).performClick();
        // The result is delivered while the page is stopped, and the page is then restarted,
        // started and resumed, as when the scanner covers the page and it comes back.
        cards.pause().stop();
        scanned(page, "MINTID:1001");
        cards.restart().start().resume();
        // 1001 is checked right after resume without waiting, so the card must be in the list at
        // once; only the server's copy is awaited.
        assertTrue(cardIds(page).contains("1001"));
        await(() -> serverHasFriend("1004", "1001"));
    }
}
