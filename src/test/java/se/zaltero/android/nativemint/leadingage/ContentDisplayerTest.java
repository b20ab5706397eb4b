/*
 * Checks that Activity_ContentDisplayer, opened with the extras given for a pushed message, builds
 * three swipe tabs (friends, messages and notes), starts on the messages tab and opens the
 * conversation in a Dialog_Messages. It also checks that the tab strip's selection follows the
 * pager. The event's databases are set and the splash is run to its end before the page is built,
 * so the module data is already stored. Signing in comes next, so the messages page has a user.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Messages;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.Fragment_List_Friends;
import se.zaltero.android.nativemint.fragments.Fragment_List_Messages;
import se.zaltero.android.nativemint.fragments.Fragment_List_Notes;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/** A module page with swipe tabs, built from the event downloaded by the splash. */
@RunWith(RobolectricTestRunner.class)
public class ContentDisplayerTest {

    /**
     * A JUnit ClassRule is applied once around all the tests of the class, so they all share one
     * StandIn.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void theSocialStreamOpensOnItsMessagesTabWithTheConversationOfAPushMessage() throws Exception {
        // The databases are pointed at the final project before the splash runs, so the splash
        // writes into them and the page later reads the same ones. openHome in HomeMenuTest does
        // the same, because statics can outlive an earlier test.
        new ProjectDatabaseSwapper(RuntimeEnvironment.getApplication()).setDatabasesTo(RESTManager.PROJID_FINAL);
        // nextStarted idles the main looper until the splash starts its next activity, which means
        // the event download is done. The returned intent is not needed here, only the waiting.
        HomeMenuTest.nextStarted(Robolectric.buildActivity(Activity_Splash.class).setup().get());
        assertTrue(new ProfileManager(RuntimeEnvironment.getApplication()).signInToMint("ana@example.com", "ana2018"));

        // the extras Activity_Push gives for a message from user 1002
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ContentDisplayer.class)
                .putExtra("moduleID", "13").putExtra("EntryView", 1).putExtra("moduleColor", "#2874A6")
                .putExtra("openConvertsation", "1002");
        // EntryView 1 picks the tab at index 1, which is Fragment_List_Messages in the pages array
        // below. The checks after the loop expect exactly that index.
        Activity_ContentDisplayer page = Robolectric.buildActivity(Activity_ContentDisplayer.class, intent).setup().get();
        // Moves the main looper's clock on by 600 ms, so work the page posts with a delay of up to
        // that has run before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The page must still be open; the view lookups below depend on it.
        assertFalse(page.isFinishing());

        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        SwipeyTabsPagerAdapter adapter = (SwipeyTabsPagerAdapter) pager.getAdapter();
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.swipeytabs);
        // The expected fragment class of each tab, in pager order: adapter item i must be an
        // instance of pages[i].
        Class<?>[] pages = {Fragment_List_Friends.class, Fragment_List_Messages.class, Fragment_List_Notes.class};
        // The adapter and the tab strip must agree, with three pages and three labels.
        assertEquals(3, adapter.getCount());
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(pages[i].isInstance(adapter.getItem(i)));
            assertFalse(((TextView) tabs.getChildAt(i)).getText().toString().isEmpty());
        }
        // The page is on the tab that EntryView asked for, and the strip shows the same tab as
        // selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        // The openConvertsation extra (user 1002) shows up as a Dialog_Messages being the latest
        // dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Messages);
        // the messages page has the mint button (a new message)
        assertEquals(View.VISIBLE, page.findViewById(R.id.mintbutton).getVisibility());

        // swiping moves the selection of the tab strip along
        pager.setCurrentItem(2, false);
        // Idling runs the page-change work posted on the main looper, so the strip has updated
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(2).isSelected());
        // The old tab must lose its selection, not merely gain a second selected tab.
        assertFalse(tabs.getChildAt(1).isSelected());
    }
}
