/*
 * Tests sign-in, account creation and sign-out against the SERVER rule. The path starts either
 * from the login screen reached through home's right menu or from the sign-in alternatives of a
 * messages page. openLogin, submit, alternative and profile are shared helpers, also called from
 * SocialSignInTest: openLogin returns a built login screen, submit fills whichever sign-in dialog
 * is latest, and profile reads the sign-in state. Tests that have signed someone in sign out
 * before switching user, and account creation uses a random address so that each run registers a
 * new account.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Sign-in, a refused password, a new account and sign-out, from the home screen's right menu. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** Home, then its right menu's profile button: the login screen when no one is signed in. */
    static Activity_Login openLogin() throws InterruptedException {
        Activity_Home home = HomeMenuTest.openHome();
        home.showSecondaryMenu();
        home.getSlidingMenu().findViewById(R.id.base_menu_right_profile).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        // The profile button leads to the login screen only when no one is signed in, so this
        // assertion fails if an earlier step left a user signed in.
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Login.class, login).setup().get();
    }

    /** Fills the open sign-in dialog and presses its button. */
    static void submit(String name, String email, String password) {
        // Requires the latest dialog to be showing. name stays null for sign-in, leaving the name
        // field untouched, and is set only when creating an account.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        if (name != null) ((EditText) d.findViewById(R.id.mint_name)).setText(name);
        ((EditText) d.findViewById(R.id.mint_username)).setText(email);
        ((EditText) d.findViewById(R.id.mint_password)).setText(password);
        d.findViewById(R.id.mint_signin).performClick();
    }

    /** For a visitor, the messages page's new-message button offers the sign-in alternatives; presses one of them. */
    static void alternative(int button) throws InterruptedException {
        Activity_Home home = HomeMenuTest.openHome();
        // Module 4 opens a content page whose mint button shows the alternatives dialog; the
        // assertion below requires the pressed choice to close that dialog.
        home.gotoModule("4", "");
        Activity page = Robolectric.buildActivity(Activity_ContentDisplayer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.mintbutton).performClick();
        Dialog alternatives = ShadowDialog.getLatestDialog();
        alternatives.findViewById(button).performClick();
        assertFalse(alternatives.isShowing());
    }

    static ProfileManager profile() {
        // A new ProfileManager on the application context is built on each call.
        return new ProfileManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInWithAServerUser() throws Exception {
        Activity_Login login = openLogin();
        login.findViewById(R.id.btn_mint).performClick();
        submit(null, "ana@example.com", "ana2018");
        // The screen started after sign-in must be Home, and by then the profile reads as signed
        // in with id 1001.
        Intent next = HomeMenuTest.nextStarted(login);
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        assertTrue(profile().isSignedIn());
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown instanceof ProgressDialog && shown.isShowing()); // the sign-in's spinner is gone
        assertEquals("1001", profile().getID());
        assertEquals("Ana", profile().getNameFirst());

        // After sign-out, the same sign-in dialog is reached through the alternatives. No activity
        // is followed here, so the wait is on the profile instead.
        profile().signOut();
        alternative(R.id.btn_mint);
        submit(null, "lars@example.com", "lars2018");
        waitFor(() -> profile().isSignedIn());
        assertEquals("Lars", profile().getNameFirst());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Activity_Login login = openLogin();
        login.findViewById(R.id.btn_mint).performClick();
        submit(null, "ana@example.com", "wrong");
        // The expected toast text comes from the failure string resource; no activity may start
        // and no one may be signed in.
        String fail = login.getString(R.string.com_itmmobile_mint_signin_mint_login_fail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(profile().isSignedIn());
    }

    @Test
    public void aForgottenPasswordIsAskedForAKnownAddressOnly() throws Exception {
        Activity_Login login = openLogin();
        login.findViewById(R.id.btn_mint).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        // The forgot-password header turns the dialog into a request form by hiding the password
        // field, and the same sign-in button then sends the request.
        signIn.findViewById(R.id.mint_forgetpassword_header).performClick();
        assertEquals(View.GONE, signIn.findViewById(R.id.mint_password).getVisibility());
        ((EditText) signIn.findViewById(R.id.mint_username)).setText("nobody@example.com");
        signIn.findViewById(R.id.mint_signin).performClick();
        String fail = login.getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));

        // a known address: the server takes the request and the dialog is back to signing in
        ((EditText) signIn.findViewById(R.id.mint_username)).setText("ana@example.com");
        signIn.findViewById(R.id.mint_signin).performClick();
        waitFor(() -> signIn.findViewById(R.id.mint_password).getVisibility() == View.VISIBLE);
        // Another dialog has been shown after signIn, so signIn is no longer the latest dialog,
        // and the request has not signed anyone in.
        assertNotSame(signIn, ShadowDialog.getLatestDialog());
        assertFalse(profile().isSignedIn());
    }

    @Test
    public void createAnAccountThenSignOut() throws Exception {
        String email = "new-" + UUID.randomUUID() + "@example.com";
        Activity_Login login = openLogin();
        login.findViewById(R.id.btn_create).performClick();
        // The create button's dialog shows the name field, which submit then fills.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.mint_name).getVisibility());
        submit("Nora", email, "nora2018");
        assertEquals(Activity_Home.class.getName(), HomeMenuTest.nextStarted(login).getComponent().getClassName());
        assertTrue(profile().isSignedIn());
        // The locally stored id must match the UserID the server returns for a direct sign-in with
        // the new address and password.
        String id = profile().getID();

        // the server knows the new account: it signs in with its own password
        assertEquals(id, new RESTManager(login).signInToMintNew(email, "nora2018").getString("UserID"));

        // sign out from the right menu of the home screen
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        home.showSecondaryMenu();
        // Logout clears the profile before the sign-out screen is even built: isSignedIn is false
        // and the id is empty when the intent is read.
        home.getSlidingMenu().findViewById(R.id.base_menu_right_logout).performClick();
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_SignOut.class.getName(), out.getComponent().getClassName());
        assertFalse(profile().isSignedIn());
        assertEquals("", profile().getID());
        Activity signOut = Robolectric.buildActivity(Activity_SignOut.class, out).setup().get();
        // Advancing the main looper by 500 ms is needed before the sign-out screen has started
        // Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Activity_Home.class.getName(), shadowOf(signOut).getNextStartedActivity().getComponent().getClassName());

        // the sign-in alternatives register a new account too
        alternative(R.id.btn_create);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.mint_name).getVisibility());
        // The "nils-" prefix gives a second new address from the same random email.
        submit("Nils", "nils-" + email, "nils2018");
        waitFor(() -> profile().isSignedIn());
        assertEquals("Nils", profile().getNameFirst());
    }
}
