/*
 * Drives Activity_Edit_Profile for a fresh account. Each test registers its own address, signs in
 * and opens the profile screen from the home screen's right menu. Results are then read back by
 * signing in again over REST and checking the user JSON. The tests cover saved fields and
 * interests, a camera photo sent by Service_ProfileImageUpload, a password change that ends in
 * sign-out, and Service_ProfileUpdater sending a newly added contact.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.SyncManager;

/** Editing one's profile (fields, interests, photo) and seeing it on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Applied once around all the tests of the class.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /**
     * JUnit makes a new instance for each test method, so every test gets a new random address and
     * creating the account cannot clash with one made earlier.
     */
    private final String email = "edit-" + UUID.randomUUID() + "@example.com";

    /** A new account, signed in, and its profile screen opened from the home screen's right menu. */
    private Activity_Edit_Profile openProfile() throws Exception {
        Activity_Home home = signedIn();
        home.showSecondaryMenu();
        // Clicking the profile entry of the right menu only records the started intent; it is read
        // back on the next line.
        home.getSlidingMenu().findViewById(R.id.base_menu_right_profile).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Edit_Profile.class.getName(), edit.getComponent().getClassName());
        // Building from the recorded intent gives the edit screen the same extras the home screen
        // sent.
        return Robolectric.buildActivity(Activity_Edit_Profile.class, edit).setup().get();
    }

    private Activity_Home signedIn() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        ProfileManager pm = new ProfileManager(home);
        pm.setEmail(email);
        pm.setNameFirst("Eva");
        pm.setUserName(email);
        pm.setPassword("eva2018");
        // The profile is filled before createNewUserInREST is asserted true. Sign-in then uses the
        // same address and password, which onServer relies on.
        assertTrue(pm.createNewUserInREST(ProfileManager.CREATE_MINT));
        assertTrue(pm.signInToMint(email, "eva2018"));
        return home;
    }

    /**
     * Signs in afresh each time and returns the user JSON from the response, so every call sees
     * the server's current state rather than a copy kept from earlier.
     */
    private JSONObject onServer() {
        return new RESTManager(RuntimeEnvironment.getApplication()).signInToMintNew(email, "eva2018");
    }

    @Test
    public void editedFieldsAndInterestsReachTheServer() throws Exception {
        Activity_Edit_Profile edit = openProfile();
        // one's own QR code comes from the chart service (its stand-in)
        ImageView qr = (ImageView) edit.findViewById(R.id.qrcode);
        // The QR code loads in the background; waiting for a BitmapDrawable shows the image has
        // arrived.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        View info = edit.findViewById(R.id.info_layout);
        // The first name set in signedIn appears in the field tagged firstName, showing that the
        // screen reads the stored profile.
        assertEquals("Eva", ((EditText) info.findViewWithTag("firstName")).getText().toString());
        ((EditText) info.findViewWithTag("company")).setText("Norte Homes");
        ((EditText) info.findViewWithTag("city")).setText("Sevilla");
        ((ToggleButton) edit.findViewById(R.id.automatch_layout).findViewWithTag("13")).setChecked(true);
        // The toggle tagged "13" in the automatch layout is checked above; it must come back from
        // the server as the interest list [13].
        edit.findViewById(R.id.save).performClick();
        // Saving ends with the activity finishing, and only after that is the server read.
        waitFor(edit::isFinishing);

        JSONObject user = onServer();
        assertEquals("Norte Homes", user.getString("CompanyName"));
        assertEquals("Sevilla", user.getString("City"));
        // Comparing the whole array also proves that no other interest was set.
        assertEquals("[13]", user.getJSONArray("UserProfileSettings").toString());
    }

    @Test
    public void aCameraPhotoIsUploadedOnSave() throws Exception {
        // The permissions are granted before the screen opens, so tapping the photo goes straight
        // to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        Activity_Edit_Profile edit = openProfile();
        // The server's picture before the change, compared after the upload.
        String before = onServer().getString("UserPicture");
        edit.findViewById(R.id.update_text).performClick();

        // the chooser offers the gallery and the camera, which writes into the file it is given
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The first of the chooser's initial intents is the camera one; its EXTRA_OUTPUT is the
        // file the photo must be written to.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 64 by 48 PNG at that path itself, as a camera would.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // The result carries no data, so the screen has to take the photo from the file it passed
        // to the camera. The visible clear button shows the photo was accepted.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.clear).getVisibility());

        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        // Robolectric records started services without running them, so the test builds the upload
        // service and starts it itself.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Service_ProfileImageUpload.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(Service_ProfileImageUpload.class, upload).create().startCommand(0, 1);
        // once sent, the photo file is removed and the server's picture is the one stored
        waitFor(() -> !new File(output.getPath()).exists());
        String after = onServer().getString("UserPicture");
        assertNotEquals(before, after);
        // After the upload, the locally stored image name matches the server's new one.
        assertEquals(after, new ProfileManager(edit).getImage());
    }

    @Test
    public void changingThePasswordSendsTheRequestAndSignsOut() throws Exception {
        Activity_Edit_Profile edit = openProfile();
        // Tapping the password field asks for confirmation in an AlertDialog.
        edit.findViewById(R.id.info_layout).findViewWithTag("password").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for up to 200 rounds of 50 ms (about 10 s), idling the main looper each time so
        // the request's result can show a new dialog in place of the question.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == ask; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_success),
                shadowOf(done).getMessage().toString());
        // The negative button of the success dialog is the one that leads to sign-out.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent out = shadowOf(edit).getNextStartedActivity();
        assertEquals(Activity_SignOut.class.getName(), out.getComponent().getClassName());
        // The sign-out screen is told that the password changed, and the local profile is no
        // longer signed in.
        assertTrue(out.getBooleanExtra("isChangedPassword", false));
        assertFalse(new ProfileManager(edit).isSignedIn());
    }

    @Test
    public void theProfileUpdaterSendsANewContactAndMarksItSynced() throws Exception {
        Activity_Home home = signedIn();
        // The contact 1002 is stored only locally. Creating Service_ProfileUpdater, with no start
        // command, is all it takes to send it.
        new DBWriter(home).insertFriend("1002");
        Robolectric.buildService(Service_ProfileUpdater.class).create();
        // Polls the server for up to 200 rounds of 50 ms until the relation appears.
        for (int i = 0; i < 200 && onServer().getJSONArray("UserRelations").length() == 0; i++)
            Thread.sleep(50);
        assertEquals("1002", onServer().getJSONArray("UserRelations").getString(0));
        // The local sync flag is set after the send, so it is polled in the same way.
        for (int i = 0; i < 200 && !new SyncManager(home).isSynced("syncBusinesscards"); i++)
            Thread.sleep(50);
        assertTrue(new SyncManager(home).isSynced("syncBusinesscards"));
    }
}
