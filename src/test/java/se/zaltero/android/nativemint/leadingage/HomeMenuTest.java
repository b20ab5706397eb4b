package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** The second stage of the start, the home screen and its side menus, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** Runs the main looper until the activity starts another one (its background work included). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    public static Activity_Home openHome() throws InterruptedException {
        return openHome(RESTManager.PROJID_FINAL, "");
    }

    /** The home of an event, after the splash has downloaded it with the event's password. */
    static Activity_Home openHome(String projectID, String password) throws InterruptedException {
        // as Activity_Init does for the stored event (statics outlive a test, e.g. after a lobby test)
        new ProjectDatabaseSwapper(RuntimeEnvironment.getApplication()).setDatabasesTo(projectID);
        RESTManager.PROJID_FOR_NOTES = projectID;
        new EzSPHolder(RuntimeEnvironment.getApplication()).putString("GlobalPassword", password);
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Intent home = nextStarted(splash);
        assertEquals(Activity_Home.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Home.class, home).setup().get();
    }

    @Test
    public void splashDownloadsTheEventAndOpensHomeWithItsMenus() throws Exception {
        Activity_Home home = openHome();
        TextView title = (TextView) home.findViewById(R.id.top_bar_title);
        assertEquals("Expofinca 2018", title.getText().toString());
        // the event has a selfie ticket (module 29), whose beacons first need the permissions
        assertEquals(home.getString(R.string.com_itmmobile_mint_permission_selfieticket_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // the event's home content is a button grid: each button a module, on the server's image
        Button agendaButton = (Button) home.findViewById(R.id.home_button_1);
        assertEquals("Agenda", agendaButton.getText().toString());
        assertTrue(agendaButton.getBackground() instanceof BitmapDrawable);
        home.findViewById(R.id.home_button_6).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Info.class.getName(), info.getComponent().getClassName());
        assertEquals("104", info.getStringExtra("infoID"));
        // the agenda has a child per day; a day opens the agenda of that day
        agendaButton.performClick();
        Intent days = shadowOf(home).getNextStartedActivity();
        assertEquals(3, days.getStringArrayListExtra("childList").size());
        Activity_HomeNew_ChildList dayList = Robolectric.buildActivity(Activity_HomeNew_ChildList.class, days).setup().get();
        ListView dayRows = (ListView) dayList.findViewById(R.id.list);
        dayRows.performItemClick(null, 1, 0);
        Intent day = shadowOf(dayList).getNextStartedActivity();
        assertEquals(Activity_Agenda.class.getName(), day.getComponent().getClassName());
        assertEquals(1, day.getIntExtra("agendaDay", -57));

        // the left menu lists the modules; a plain module opens its screen
        home.findViewById(R.id.top_bar_left).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        ExpandableListView left = (ExpandableListView) home.getSlidingMenu().findViewById(R.id.base_menu_left_list);
        int attendees = -1;
        for (int g = 0; g < left.getExpandableListAdapter().getGroupCount(); g++)
            if ("Attendees".equals(left.getExpandableListAdapter().getGroup(g))) attendees = g;
        assertTrue(attendees >= 0);
        left.performItemClick(null, left.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(attendees)), 0);
        Intent people = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_People.class.getName(), people.getComponent().getClassName());
        assertEquals("1", people.getStringExtra("userType"));
        assertFalse(home.getSlidingMenu().isMenuShowing());

        // the right menu ends with my agenda, which opens the agenda of my events
        home.findViewById(R.id.top_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
        ListView right = (ListView) home.getSlidingMenu().findViewById(R.id.base_menu_right_list);
        int myAgenda = -1;
        for (int i = 0; i < right.getAdapter().getCount(); i++)
            if (((HomeEventListItem) right.getAdapter().getItem(i)).getType() == HomeEventListItem.Type.MYAGENDA.getValue()) myAgenda = i;
        assertTrue(myAgenda >= 0);
        right.performItemClick(null, myAgenda, 0);
        Intent agenda = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Agenda.class.getName(), agenda.getComponent().getClassName());
        assertEquals(-1, agenda.getIntExtra("agendaDay", 0));
    }

    @Test
    public void otherHomeContentsShowAnHtmlPageOrTheListOfComingEvents() throws Exception {
        WebView page = (WebView) openHome("1203", "").findViewById(R.id.home_new_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Partner Day 2018</h1>"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // an event without home content lists its events on the dashboard
        ListView events = (ListView) openHome("1202", "FINCA18").findViewById(R.id.event_list);
        assertEquals(1, events.getAdapter().getCount());
        View row = events.getAdapter().getView(0, null, events);
        assertEquals("Investor breakfast", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("Room 3", ((TextView) row.findViewById(R.id.location)).getText().toString());
    }
}
