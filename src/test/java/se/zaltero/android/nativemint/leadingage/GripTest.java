/*
 * Checks that answering Grip matches (module 31) with the interested and skip buttons removes each
 * answered person from the server's match list. After signing in and opening the cards, the test
 * reads the GripId of the first two persons from the local database. After each button it polls
 * the matches endpoint with the account's Basic auth until that id is gone.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.zalribex.ez.connection.EzHttp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Grip (module 31): the user's matches as swipe cards; each swipe is an answer to the server. */
@RunWith(RobolectricTestRunner.class)
public class GripTest {

    /**
     * Applied once around all the tests of the class.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void swipesOnTheMatchesReachTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity_Home home = HomeMenuTest.openHome();
        ProfileManager profile = new ProfileManager(app);
        assertTrue(profile.signInToMint("ana@example.com", "ana2018"));
        // Auth for the direct GET calls below, built from the stored user name and password.
        String auth = profile.getB64Auth(profile.getUserName(), profile.getPassword());
        // The match list of the current project, fetched directly to check what the server holds.
        String matches = "https://api.events-backend.example/projects/" + RESTManager.PROJID + "/gripmatches";

        home.gotoModule("31", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Grip.class.getName(), intent.getComponent().getClassName());
        Activity_Grip grip = Robolectric.buildActivity(Activity_Grip.class, intent).setup().get();
        SwipeFlingAdapterView cards = grip.findViewById(R.id.frame);
        // Waits until the cards have loaded and one is on screen.
        MessagesTest.waitFor(() -> cards.getAdapter().getCount() > 0 && cards.getSelectedView() != null);

        // the top card is a person of the event; "interested" and "skip" answer for the top card
        String first = (String) cards.getAdapter().getItem(0), second = (String) cards.getAdapter().getItem(1);
        DBWriter db = new DBWriter(app);
        String name = db.getPersonJSONByID(first).getString("FirstName");
        String firstThing = db.getPersonJSONByID(first).getString("GripId");
        String secondThing = db.getPersonJSONByID(second).getString("GripId");
        // The top card's title starts with the first person's first name.
        assertTrue(((TextView) cards.getSelectedView().findViewById(R.id.lazy_title)).getText().toString().startsWith(name));
        // Before any answer, the first GripId is in the match list. The quotes around it stop a
        // longer id that contains it from matching.
        assertTrue(EzHttp.getInstance(app).getWithAuth(matches, auth).contains("\"" + firstThing + "\""));

        grip.findViewById(R.id.interested).performClick();
        // The answered match disappears from the server's list.
        MessagesTest.waitFor(() -> !EzHttp.getInstance(app).getWithAuth(matches, auth).contains("\"" + firstThing + "\""));
        // skip answers for whichever card is on top, so the test first waits until the second
        // person has moved to index 0.
        MessagesTest.waitFor(() -> second.equals(cards.getAdapter().getItem(0)));
        grip.findViewById(R.id.skip).performClick();
        MessagesTest.waitFor(() -> !EzHttp.getInstance(app).getWithAuth(matches, auth).contains("\"" + secondThing + "\""));
    }
}
