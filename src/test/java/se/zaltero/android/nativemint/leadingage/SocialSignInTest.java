/*
 * Runs the Facebook, LinkedIn and Twitter sign-in screens with accounts set on LoginManager,
 * LISessionManager, LinkedInOAuthServiceFactory and TwitterFactory, then checks the profile the
 * app stores. Each test has its own random id, used as the social user id and inside the email, so
 * accounts created on the server do not clash between tests. The Before method gives the installed
 * package a signature, and the After method clears every account, because the setAccount calls are
 * static and would otherwise carry into later tests. Most flows end by starting Home, which the
 * home helper checks.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.schema.Country;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Person;
import com.facebook.login.LoginManager;
import com.linkedin.platform.LISessionManager;
import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.dialogs.Dialog_LinkedIn;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Alternatives;
import se.zaltero.android.nativemint.expofinca2018.R;
import twitter4j.TwitterFactory;
import twitter4j.User;

/** Sign-in with Facebook, LinkedIn and Twitter through their stand-ins, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh id.
     */
    private final String id = UUID.randomUUID().toString();

    /** An installed app is signed; the sign-in screens log the hash of its signature. */
    @Before
    public void signed() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's package info is mutable, and a single three-byte signature is placed on it
        // before each test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    @After
    public void noAccounts() {
        LoginManager.setAccount(null);
        LISessionManager.setAccount(null);
        LinkedInOAuthServiceFactory.setAccount(null);
        TwitterFactory.setAccount(null);
    }

    private static Intent home(Activity a) throws InterruptedException {
        // Requires the next started activity to be Home and returns its intent.
        Intent next = HomeMenuTest.nextStarted(a);
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void facebookSignInCreatesThenSignsInTheUser() throws Exception {
        // The id, name and email set here are what the Facebook screen receives for the user.
        LoginManager.setAccount(new JSONObject().put("id", id).put("name", "Fiona").put("email", id + "@example.com"));
        Activity_Login login = SignInTest.openLogin();
        login.findViewById(R.id.btn_facebook).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(Activity_Facebook.class.getName(), facebook.getComponent().getClassName());
        home(Robolectric.buildActivity(Activity_Facebook.class, facebook).setup().get());
        String userId = SignInTest.profile().getID();
        assertTrue(SignInTest.profile().isSignedIn());
        // The stored email is the Facebook email with "fb" appended.
        assertEquals(id + "@example.comfb", SignInTest.profile().getEmail());

        // the account exists now: the same Facebook user signs in to it
        SignInTest.profile().signOut();
        // After sign-out, the same intent builds a fresh Facebook screen, and the profile must
        // return with the first run's user id, so this run signs in rather than creating again.
        home(Robolectric.buildActivity(Activity_Facebook.class, facebook).setup().get());
        assertTrue(SignInTest.profile().isSignedIn());
        assertEquals(userId, SignInTest.profile().getID());
        assertEquals(id, SignInTest.profile().getFacebookUID());
    }

    /** Lina's LinkedIn app is signed in; the login screen's LinkedIn button opens the sign-in. */
    private Activity_LinkedInNew linkedInFromTheLoginScreen() throws Exception {
        LISessionManager.setAccount(new JSONObject().put("id", id).put("firstName", "Lina").put("lastName", "Ek")
                .put("emailAddress", id + "@example.com"));
        Activity_Login login = SignInTest.openLogin();
        login.findViewById(R.id.btn_linkedin).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Activity_LinkedInNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_LinkedInNew.class, intent).setup().get();
    }

    @Test
    public void linkedInFromTheLoginScreenCreatesTheUser() throws Exception {
        Activity_LinkedInNew linkedIn = linkedInFromTheLoginScreen();
        // the LinkedIn app answers the sign-in request
        shadowOf(linkedIn).receiveResult(shadowOf(linkedIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The started-for-result intent is answered with RESULT_OK and no data, and the test then
        // waits for the LinkedIn screen to finish.
        waitFor(linkedIn::isFinishing);
        assertTrue(SignInTest.profile().isSignedIn());
        assertEquals(id + "@example.com", SignInTest.profile().getEmail());
        assertEquals("Lina", SignInTest.profile().getNameFirst());
    }

    @Test
    public void linkedInWithNoNetworkSaysSoAndGoesBackToTheLogin() throws Exception {
        Activity_LinkedInNew linkedIn = linkedInFromTheLoginScreen();
        // Clearing the active network before the result is delivered leads to the no-connection
        // toast and a return to the login screen.
        shadowOf((ConnectivityManager) linkedIn.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(linkedIn).receiveResult(shadowOf(linkedIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(linkedIn::isFinishing);
        assertTrue(ShadowToast.showedToast("No internet connection"));
        assertEquals(Activity_Login.class.getName(), shadowOf(linkedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInAlternativesOfferTheEventsMethodsAndLinkedInSignsIn() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        // The dialog is built directly with a message and a colour, and all four sign-in buttons
        // must be visible.
        new Dialog_SignIn_Alternatives(home, "Please sign in", "#2A9D8F").show();
        Dialog alternatives = ShadowDialog.getLatestDialog();
        for (int button : new int[]{R.id.btn_facebook, R.id.btn_linkedin, R.id.btn_mint, R.id.btn_create})
            assertEquals(View.VISIBLE, alternatives.findViewById(button).getVisibility());
        alternatives.findViewById(R.id.btn_linkedin).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_LinkedIn.class.getName(), intent.getComponent().getClassName());

        // The member needs a location with a country; the country code "se" becomes the stored
        // profile country.
        Person member = new Person();
        member.setId(id);
        member.setFirstName("Leo");
        member.setLastName("Dahl");
        member.setEmailAddress(id + "@example.com");
        member.setLocation(new Location());
        member.getLocation().setCountry(new Country());
        member.getLocation().getCountry().setCode("se");
        LinkedInOAuthServiceFactory.setAccount(member);
        linkedInSignIn(intent);
        String userId = SignInTest.profile().getID();
        assertEquals(id, SignInTest.profile().getLinkedIn());
        assertEquals("se", SignInTest.profile().getCountry());

        // the member's account exists now: the next LinkedIn sign-in signs in to it
        SignInTest.profile().signOut();
        // A second LinkedIn run with the same member after sign-out must come back with the first
        // run's user id.
        linkedInSignIn(intent);
        assertEquals(userId, SignInTest.profile().getID());
    }

    private static void linkedInSignIn(Intent intent) throws InterruptedException {
        Activity_LinkedIn linkedIn = Robolectric.buildActivity(Activity_LinkedIn.class, intent).setup().get();
        // the sign-in page sends the web view to the callback with the verifier
        WebView page = null;
        // Only a showing Dialog_LinkedIn is taken, and its web view client is handed the callback
        // URL with verifier 42 directly.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof Dialog_LinkedIn && d.isShowing()) page = (WebView) d.findViewById(R.id.dialog_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "x-oauthflow-linkedin://callback?oauth_verifier=42");
        home(linkedIn);
        assertTrue(SignInTest.profile().isSignedIn());
    }

    @Test
    public void twitterSignInKeepsTheAccountAndOpensTheMenu() throws Exception {
        TwitterFactory.setAccount(new User("nora_t", "Nora T", "Builds homes"));
        // After setup, the Twitter screen has started an ACTION_VIEW intent for the authorization
        // page.
        ActivityController<TwitterLogin> controller = Robolectric.buildActivity(TwitterLogin.class).setup();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // newIntent delivers the callback carrying the verifier; the screen then stores the user
        // name and description, opens Activity_Menu and finishes.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mint://callback?oauth_verifier=7")));
        EzSPHolder sp = new EzSPHolder(controller.get());
        assertEquals("nora_t", sp.getString("preferencesTwitterUsername"));
        assertEquals("Builds homes", sp.getString("preferencesTwitterDescription"));
        assertEquals(Activity_Menu.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
