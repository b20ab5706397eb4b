package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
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
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Info pages from the server: module lists, pages with the user's details, and web views. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void anInfoPageOfTheServersListShowsTheSignedInUsersEmail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity_Home home = MessagesTest.openHome();
        assertTrue(new ProfileManager(app).signInToMint("ana@example.com", "ana2018"));

        home.gotoModule("2", "");
        Activity_HomeNew_ChildList pages = Robolectric.buildActivity(Activity_HomeNew_ChildList.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) pages.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Your account", list.getAdapter().getItem(2));

        list.performItemClick(null, 2, 0);
        Activity_Info page = Robolectric.buildActivity(Activity_Info.class, shadowOf(pages).getNextStartedActivity()).setup().get();
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(html, html.contains("Signed in as ana@example.com."));
        assertFalse(html.contains("{email}"));
    }

    @Test
    public void probeLanding() throws Exception {
        Robolectric.buildActivity(Activity_Init.class).setup();
        Activity_Landing landing = (Activity_Landing) StartTest.next();
        landing.findViewById(R.id.activity_landing_btn_2).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        System.out.println("DBG " + list + " " + ((android.widget.Button) landing.findViewById(R.id.activity_landing_btn_2)).getText());
        ListView lv = (ListView) list.findViewById(R.id.listView);
        System.out.println("DBG count " + lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog info = ShadowDialog.getLatestDialog();
        System.out.println("DBG info " + info + " " + shadowOf((WebView) info.findViewById(R.id.info_webview)).getLastLoadDataWithBaseURL());
    }
}
