/*
 * Covers check-ins: gamification codes, an agenda event's check-in, document and poll, the selfie
 * ticket's manual check-in, and beacon zone entries seen by the home screen. Each test signs in a
 * newly created user through signIn and reads the result back with server. waitFor bridges the
 * background work where a visible change is expected, and settle where the test must check that
 * nothing more arrives. iBeacon builds a BLE scan result that Robolectric's scanner then hands to
 * the app.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** Check-ins: selfie ticket, gamification codes and points, and the event's beacons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CheckInsTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** A new user of the event, signed in on this phone; its e-mail address. */
    static String signIn(Context home) throws Exception {
        // nanoTime makes each address new, so createNewUser never meets an existing account and
        // each test's counts start from zero.
        String email = "checkin" + System.nanoTime() + "@example.com";
        new RESTManager(home).createNewUser(new JSONObject().put("Email", email).put("UserName", email)
                .put("Password", "pw").put("FirstName", "Pau").put("LastName", "Roig"));
        assertTrue(new ProfileManager(home).signInToMint(email, "pw"));
        return email;
    }

    /** The user as the server keeps it. */
    static JSONObject server(Context home, String email) {
        // Returns the user's JSON as the server holds it; these tests read Points, CheckedIn and
        // ZoneEntries from it.
        return new RESTManager(home).signInToMintNew(email, "pw");
    }

    /** Waits until the background tasks started so far have run (they run one after another). */
    static void settle() throws InterruptedException {
        CountDownLatch queued = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order queued, so the latch counts down
        // only after every task queued earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        assertTrue(queued.await(10, TimeUnit.SECONDS));
        // Ten seconds bound the wait, and the main looper is then idled so results posted back to
        // it are handled before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void code(Activity_Gamification screen, String code) {
        ((EditText) screen.findViewById(R.id.gamificationCode)).setText(code);
        // The code is checked after the click returns, so callers wait for its visible result.
        screen.findViewById(R.id.btnManualCheckin).performClick();
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneEarnsThePoints() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        final String email = signIn(home);
        home.gotoModule("30", null);
        Activity_Gamification points = AgendaTest.next(home, Activity_Gamification.class);
        // the server's images came inline with the settings
        assertTrue(((ImageView) points.findViewById(R.id.earnpoints)).getDrawable() instanceof BitmapDrawable);

        code(points, "FINCO");
        // FINCO is refused with the alert titled No Points Added, and the server still has 0
        // points.
        MessagesTest.waitFor(() -> "No Points Added".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(0, server(home, email).optInt("Points"));

        // The accepted code, in lower case and with a trailing space, earns 10 points, so neither
        // case nor the space stops the match.
        code(points, "finca ");
        MessagesTest.waitFor(() -> points.findViewById(R.id.pointsadded).getVisibility() == View.VISIBLE);
        assertEquals(10, server(home, email).optInt("Points"));
    }

    @Test
    public void eventCheckInAndItsDocumentAddUpOnTheServer() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        final String email = signIn(home);
        Activity_Agenda_Details details = AgendaTest.details(AgendaTest.day(home, 0), 1); // 502, which has a code
        Dialog options = AgendaTest.options(details);
        options.findViewById(R.id.checkinevent).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // The check-in entry starts Activity_Gamification with eventId 502, so the code entered
        // there is checked for that event.
        assertEquals("502", intent.getStringExtra("eventId"));
        Activity_Gamification checkIn = Robolectric.buildActivity(Activity_Gamification.class, intent).setup().get();
        code(checkIn, "HOUSE");
        // HOUSE earns 10 points, and opening the document adds 5 more, for 15.
        MessagesTest.waitFor(() -> server(home, email).optInt("Points") == 10);

        options.findViewById(R.id.document).performClick();
        MessagesTest.waitFor(() -> server(home, email).optInt("Points") == 15);
        // the poll earns its points; the same document again earns nothing more
        options.findViewById(R.id.poll).performClick();
        options.findViewById(R.id.document).performClick();
        // Only the poll's 5 points are added, for 20; settle waits for both tasks to finish, since
        // waiting for a total that must not change would return at once.
        settle();
        assertEquals(20, server(home, email).optInt("Points"));
    }

    @Test
    public void manualSelfieTicketCheckInTakesTheTicketCode() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        final String email = signIn(home);
        home.gotoModule("29", null);
        final Activity_SelfieTicketOptimized ticket = AgendaTest.next(home, Activity_SelfieTicketOptimized.class);
        // The ticket's image is already a bitmap background before any click.
        assertTrue(ticket.findViewById(R.id.selfieticket).getBackground() instanceof BitmapDrawable);
        // the ticket's QR code shows in place of the image
        ticket.findViewById(R.id.btnShowHideQrcode).performClick();
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.qrcode).getVisibility());
        // The QR image is awaited because it is not yet set when the click returns.
        MessagesTest.waitFor(() -> ((ImageView) ticket.findViewById(R.id.qrcode)).getDrawable() instanceof BitmapDrawable);

        ticket.findViewById(R.id.btnManualCheckin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.selfieticket_password)).setText("7103");
        dialog.findViewById(R.id.selfieticket_btn_signin).performClick();
        // The wrong code 7103 shows the missing-valid-code toast and leaves the dialog open for
        // another try.
        assertEquals(ticket.getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.selfieticket_password)).setText(" 7102");
        dialog.findViewById(R.id.selfieticket_btn_signin).performClick();
        // The right code with a leading space is accepted; success hides the button layout, marks
        // the user CheckedIn on the server and stores checkInSelfieTicket as true through
        // EzSPHolder.
        MessagesTest.waitFor(() -> ticket.findViewById(R.id.selfieticket_btn_layout).getVisibility() == View.GONE);
        assertTrue(server(home, email).optBoolean("CheckedIn"));
        assertTrue(new EzSPHolder(ticket).getBoolean("checkInSelfieTicket"));
    }

    /** What a phone receives from an iBeacon: Apple's manufacturer data with UUID, major, minor and power. */
    static ScanResult iBeacon(String uuid, int major, int minor) throws Exception {
        // Fills a 30-byte advertisement: the nine-byte head, then the 16 UUID bytes at 9 to 24,
        // major and minor big-endian at 25 to 28, and the power byte at 29.
        byte[] adv = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15};
        System.arraycopy(head, 0, adv, 0, head.length);
        String hex = uuid.replace("-", "");
        // The UUID's dashes are removed and each pair of hex digits becomes one byte, so 32 digits
        // fill exactly 16 bytes.
        for (int i = 0; i < 16; i++) adv[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Worked example: for major 1, adv[25] is 0 and adv[26] is 1; minor is split the same way.
        adv[25] = (byte) (major >> 8);
        adv[26] = (byte) major;
        adv[27] = (byte) (minor >> 8);
        adv[28] = (byte) minor;
        adv[29] = (byte) -59;
        // ScanRecord.parseFromBytes is hidden from the public SDK, so it is called by reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, adv);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The result pairs a device at a fixed address with the record, an RSSI of -60 and a
        // timestamp of 0.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"), record, -60, 0);
    }

    @Test
    public void beaconOfTheEventReportsItsZoneEntryOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ScanResult seen = iBeacon("6e42f68a-d0d1-467b-a23e-9d11fa746e43", 1, 1);
        // Permissions are granted, the adapter enabled and the result queued on the LE scanner
        // before the home starts, so its first scan finds the beacon.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(seen);

        new ProjectDatabaseSwapper(RuntimeEnvironment.getApplication()).setDatabasesTo(RESTManager.PROJID_FINAL);
        // The splash screen is set up only to get the intent it starts; the user is created and
        // signed in before the home is built from it.
        Intent start = HomeMenuTest.nextStarted(Robolectric.buildActivity(Activity_Splash.class).setup().get());
        final String email = signIn(RuntimeEnvironment.getApplication());
        // the home's scan loop starts with a scan at once
        ActivityController<Activity_Home> controller = Robolectric.buildActivity(Activity_Home.class, start).setup();
        final Activity_Home home = controller.get();
        // The test waits for the checkInSelfieTicket flag, then expects exactly one zone entry on
        // the server, for zone 9.
        MessagesTest.waitFor(() -> new EzSPHolder(home).getBoolean("checkInSelfieTicket"));
        JSONArray entries = server(home, email).optJSONArray("ZoneEntries");
        assertEquals(1, entries.length());
        assertEquals("9", entries.getJSONObject(0).getString("ZoneID"));

        // out of range and back again: the zone's entry is not reported again
        IBeacon again = new IBeacon(Arrays.copyOfRange(seen.getScanRecord().getManufacturerSpecificData(0x4C), 2, 18), 1, 1, 0, 0);
        again.setReading(-59, -60);
        home.exitRegion(again);
        home.enterRegion(again);
        // Leaving and re-entering the region runs the same handlers as a real scan, and settle
        // lets any report task finish before the count is read.
        settle();
        assertEquals(1, server(home, email).optJSONArray("ZoneEntries").length());
        controller.pause();
    }
}
