/*
 * Runs the member-app flow under Robolectric with three shadows. MemberApp makes
 * R.string.Memberapp read "true", and RealTabHost and RealTabSpec take the place of Robolectric's
 * own TabHost shadows. All four tests start from Activity_Init, whose next started activity must
 * be Activity_Landing. From there they walk to further screens with next, which builds whatever
 * activity the previous one started. They cover member sign-in and the member list, an inquiry
 * without an email, exporting a calendar event, and the members' news page.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.MembersAgenda;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** The member app (R.string.Memberapp read as "true"): from the start to the members area. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MembersTest.MemberApp.class, MembersTest.RealTabHost.class, MembersTest.RealTabSpec.class})
public class MembersTest {

    // One StandIn instance wraps all tests of the class.
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** The resources of a member-app build: Memberapp is "true", everything else as shipped. */
    @Implements(Resources.class)
    public static class MemberApp extends ShadowResources {
        /**
         * This is the Resources object being shadowed, needed to reach its unshadowed methods.
         */
        @RealObject
        Resources real;

        @Implementation
        protected String getString(int id) {
            // Only Memberapp is overridden. Other ids go through Direct_, whose @Direct method
            // runs the real Resources.getString and so avoids calling this shadow again without
            // end.
            return id == R.string.Memberapp ? "true" : reflector(Direct_.class, real).getString(id);
        }

        @ForType(Resources.class)
        interface Direct_ {
            @Direct
            String getString(int id);
        }
    }

    /** Robolectric's own TabHost shadow keeps the tab views out of the TabWidget; the real one is used. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // This shadow declares no @Implementation methods, so TabSpec calls run the framework code. It
    // is listed in @Config alongside RealTabHost.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The system resources get this class's shadow too (an earlier test's thread may have made them with Robolectric's own). */
    @Before
    public void systemResourcesWithTheseShadows() {
        ShadowResources.reset();
    }

    /** Runs the main looper until the activity starts another one; that one is built and returned. */
    static Activity next(Activity activity) throws Exception {
        // The started component's class is loaded by name and narrowed with asSubclass, which
        // throws ClassCastException if it is not an Activity.
        Intent intent = HomeMenuTest.nextStarted(activity);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The start of the member app: the members' data is downloaded, then the landing page. */
    static Activity_Landing openLanding() throws Exception {
        // Building Activity_Init runs its start-up, and the activity it starts next must be the
        // landing page.
        Activity landing = next(Robolectric.buildActivity(Activity_Init.class).setup().get());
        assertTrue(landing instanceof Activity_Landing);
        return (Activity_Landing) landing;
    }

    @Test
    public void memberSignsInAndSeesTheMembers() throws Exception {
        Activity_Landing landing = openLanding();
        // The members button must lead to the login screen, and the test checks the class of what
        // it starts.
        landing.findViewById(R.id.activity_landing_btn_members).performClick();
        Activity login = next(landing);
        assertTrue(login instanceof Activity_MembersLogin);

        // btn_mint opens the sign-in dialog. The credentials typed into it must be accepted for
        // the people menu to start.
        login.findViewById(R.id.btn_mint).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.mint_username)).setText("sara@example.com");
        ((EditText) signIn.findViewById(R.id.mint_password)).setText("sara2018");
        signIn.findViewById(R.id.mint_signin).performClick();
        Activity members = next(login);
        assertTrue(members instanceof Activity_MembersPeopleMenu);
        // Idling lets posted main-thread work run before the sign-in state and the search fragment
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new ProfileManager(members).isMemberSignedIn());

        // the search tab lists the members
        Fragment search = ((Activity_MembersPeopleMenu) members).getSupportFragmentManager().findFragmentByTag("search");
        // The rows are Person objects. If either expected member is missing, the assertion message
        // prints the collected first names.
        ListView list = (ListView) search.getView().findViewById(R.id.listView);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Person) list.getAdapter().getItem(i)).getName_first());
        assertTrue(names.toString(), names.contains("Pablo") && names.contains("Sara"));
    }

    @Test
    public void aMembershipInquiryAsksForAnEmailFirst() throws Exception {
        Activity_Landing landing = openLanding();
        landing.findViewById(R.id.activity_landing_btn_members).performClick();
        Activity login = next(landing);
        login.findViewById(R.id.btn_create).performClick();
        // The dialog's sign-in button is pressed while the email field is still empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.mint_signin).performClick();
        // The toast may come later, so waitFor polls for it. No activity may have been started
        // afterwards.
        MessagesTest.waitFor(() -> "Please enter your email".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aCalendarEventsDetailsAndItsExportToThePhonesCalendar() throws Exception {
        Activity_Landing landing = openLanding();
        landing.findViewById(R.id.activity_landing_btn_calender).performClick();
        Activity calendar = next(landing);
        ListView list = (ListView) calendar.findViewById(R.id.list);
        // row stays -1 if no listed event has the name. If several events share the name, the last
        // match wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("Autumn site visit".equals(((MembersAgenda) list.getAdapter().getItem(i)).getName())) row = i;
        assertTrue("the upcoming event is listed", row >= 0);
        list.performItemClick(null, row, 0);
        Activity details = next(calendar);
        assertTrue(details instanceof Activity_MembersCalendar_Details);
        assertEquals("Autumn site visit", ((TextView) details.findViewById(R.id.header)).getText().toString());

        // the export tab hands the event to the phone's calendar
        FragmentTabHost tabs = (FragmentTabHost) details.findViewById(android.R.id.tabhost);
        // Switching to the export tab by tag and then idling attaches its fragment, so
        // findFragmentByTag can return it.
        tabs.setCurrentTabByTag("export");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment export = ((Activity_MembersCalendar_Details) details).getSupportFragmentManager().findFragmentByTag("export");
        // The export button shows a confirmation dialog, and its positive button sends the event
        // out as an intent.
        export.getView().findViewById(R.id.ExportButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent event = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Autumn site visit", event.getStringExtra("title"));
        // The exported event lasts three hours: 3 × 3600 × 1000 = 10,800,000 ms between beginTime
        // and endTime.
        assertEquals(3 * 3600 * 1000L, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));
    }

    @Test
    public void membersNews() throws Exception {
        Activity_Landing landing = openLanding();
        landing.findViewById(R.id.activity_landing_btn_news).performClick();
        Activity news = next(landing);
        assertTrue(news instanceof Activity_MembersInfo);
        // idleFor moves the main looper's clock two seconds ahead and runs the tasks due in that
        // span, before the WebView's HTML is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView web = (WebView) news.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("New rules for builders from June."));
    }
}
