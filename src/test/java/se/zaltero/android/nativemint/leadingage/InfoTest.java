/*
 * Drives the app under Robolectric along two info paths: from the home screen into module 2's page
 * list and on to a page whose HTML carries the signed-in user's email, and from a tapped sponsor
 * banner to a WebView dialog that loads the banner's address.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalribex.ez.dialogs.Ez_Dialog_WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Info pages from the server: module lists, pages with the user's details, and web views. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * JUnit applies a ClassRule once around all tests of the class, so both tests run inside the
     * same StandIn instance.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void anInfoPageOfTheServersListShowsTheSignedInUsersEmail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity_Home home = HomeMenuTest.openHome();
        // The sign-in happens before the page is built, because the page's HTML must carry this
        // account's email.
        assertTrue(new ProfileManager(app).signInToMint("ana@example.com", "ana2018"));

        home.gotoModule("2", "");
        Activity_HomeNew_ChildList pages = Robolectric.buildActivity(Activity_HomeNew_ChildList.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) pages.findViewById(R.id.list);
        // Module 2 lists three pages, and the account page is the third, at index 2. That is also
        // the position clicked below.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Your account", list.getAdapter().getItem(2));

        list.performItemClick(null, 2, 0);
        Activity_Info page = Robolectric.buildActivity(Activity_Info.class, shadowOf(pages).getNextStartedActivity()).setup().get();
        // This is the HTML handed to the WebView. The email must be in it and the {email}
        // placeholder must be gone, which shows the text was filled in.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Signed in as ana@example.com."));
        assertFalse(html.contains("{email}"));
    }

    @Test
    public void aTappedSponsorBannerOpensItsPageInAWebViewDialog() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        ViewGroup sponsors = (ViewGroup) home.findViewById(R.id.base_menu_sponsors);
        assertEquals(View.VISIBLE, sponsors.getVisibility());
        ((ViewGroup) sponsors.getChildAt(0)).getChildAt(0).performClick();
        // The clicked view is the first child of the sponsors layout's first child. The dialog it
        // opens must be an Ez_Dialog_WebView whose WebView last loaded the banner's URL.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Ez_Dialog_WebView);
        assertEquals("http://www.example.com", shadowOf((WebView) dialog.findViewById(R.id.dialog_webview)).getLastLoadedUrl());
    }
}
