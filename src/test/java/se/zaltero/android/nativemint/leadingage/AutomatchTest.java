/*
 * Runs the automatch flow end to end with a signed-in user. Module 15 opens Activity_Automatch,
 * where interests are toggled; the match button then saves them to the profile and starts the
 * results activity. The results pager has one page per result list, and rows reduces each page's
 * list to strings that can be compared. The test changes the user's interests on the server, so a
 * finally block puts the saved value back for later tests.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** Automatch (module 15): the chosen interests go to the profile and the server's matches are listed. */
@RunWith(RobolectricTestRunner.class)
public class AutomatchTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** What a page's list shows: names of people, event headers or offer names. */
    static ArrayList<String> rows(ListView list) {
        ArrayList<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Items of any other type add no row, so a page of unknown items compares as an empty
            // list.
            Object o = a.getItem(i);
            if (o instanceof Person) out.add(((Person) o).getName_first());
            else if (o instanceof Agenda) out.add(((Agenda) o).getHeader());
            else if (o instanceof String[]) out.add(((String[]) o)[0]);
        }
        return out;
    }

    @Test
    public void chosenInterestsListTheMatchingPeopleEventsAndOffers() throws Exception {
        // The databases are switched to the PROJID_FINAL project before signing in and before the
        // home opens.
        new ProjectDatabaseSwapper(RuntimeEnvironment.getApplication()).setDatabasesTo(RESTManager.PROJID_FINAL);
        ProfileManager profile = new ProfileManager(RuntimeEnvironment.getApplication());
        assertTrue(profile.signInToMint("lars@example.com", "lars2018"));
        Activity_Home home = HomeMenuTest.openHome();
        home.gotoModule("15", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity_Automatch automatch = Robolectric.buildActivity(Activity_Automatch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // all off, then Residential (12) and Financing (14) on; Lars's profile holds only 13
        automatch.findViewById(R.id.btnAutomatchAllOff).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView interests = (ListView) automatch.findViewById(R.id.automatch_list);
        assertEquals(4, interests.getAdapter().getCount());
        for (int i = 0; i < 4; i++)
            if (interests.getAdapter().getItem(i).toString().matches("Residential|Financing"))
                interests.getAdapter().getView(i, null, interests).findViewById(R.id.toggle).performClick();
        automatch.findViewById(R.id.automatchBtn).performClick();
        // The match button starts the results activity; its intent is kept so the results page can
        // be built from it after the profile check.
        Intent results = HomeMenuTest.nextStarted(automatch);
        try {
            // The profile's interests are a comma-separated id list; comparing them as sets
            // ignores order, so "14,12" passes as well as "12,14".
            assertEquals(new HashSet<>(Arrays.asList("12", "14")),
                    new HashSet<>(Arrays.asList(profile.getInterests().split(","))));

            Activity_Automatch_Results page = Robolectric.buildActivity(Activity_Automatch_Results.class, results).setup().get();
            ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
            // Five pages: three with one person each, one with three events and one with a single
            // offer.
            String[][] expected = {{"Ana"}, {"Marta"}, {"Elena"},
                    {"Financing your first home", "Housing market outlook", "Networking lunch"}, {"Fair discount"}};
            assertEquals(expected.length, pager.getAdapter().getCount());
            for (int i = 0; i < expected.length; i++) {
                pager.setCurrentItem(i, false);
                // Each page is made current and the looper idled so its fragment has a view to
                // read, whose title must not be empty.
                shadowOf(Looper.getMainLooper()).idle();
                View v = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
                assertFalse("page " + i, ((TextView) v.findViewById(R.id.titleText)).getText().toString().isEmpty());
                assertEquals(Arrays.asList(expected[i]), rows((ListView) v.findViewById(R.id.list)));
            }
        } finally {
            // Puts back interest 13 and sends the user to the server whether or not the assertions
            // passed.
            profile.setInterests("13");
            profile.updateUserInREST(1);
        }
    }
}
