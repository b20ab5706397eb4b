/*
 * Follows an exhibitor's offers from download to a single offer's details. After sign-in, a second
 * home activity triggers the offer download into the local database. The exhibitor's details
 * screen then shows its offers button, the offers list holds one row, and tapping that row opens
 * the offer. Each screen is built from the intent the previous one started, read through its
 * Robolectric shadow.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** An exhibitor's offers, fetched for a signed-in user, from the exhibitor's page to an offer. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void anExhibitorsOfferOpensFromTheirPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity_Home home = HomeMenuTest.openHome();
        assertTrue(new ProfileManager(app).signInToMint("ana@example.com", "ana2018"));
        // home fetches the offers when a signed-in user comes to it
        Robolectric.buildActivity(Activity_Home.class, home.getIntent()).setup();
        // The second Home built from the same intent is what starts the download, and the waitFor
        // condition requires at least one stored offer for person 1003.
        MessagesTest.waitFor(() -> new DBWriter(app).countoffers("1003") > 0);

        // Set before the details screen is built, so that its setup makes no address lookup.
        ShadowGeocoder.setIsPresent(false);
        Activity_Person_Details person = Robolectric.buildActivity(Activity_Person_Details.class,
                new Intent(app, Activity_Person_Details.class).putExtra("personID", "1003")).setup().get();
        View offers = person.findViewById(R.id.show_offers);
        assertEquals(View.VISIBLE, offers.getVisibility());
        offers.performClick();
        Activity_OffersProducts list = Robolectric.buildActivity(Activity_OffersProducts.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        assertEquals("Casa Norte", ((TextView) list.findViewById(R.id.top_bar_title)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());

        // A null view and position 0 are enough for the list's item click to open the first and
        // only offer.
        rows.performItemClick(null, 0, 0);
        Activity_OffersProducts_Details offer = Robolectric.buildActivity(Activity_OffersProducts_Details.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Fair discount", ((TextView) offer.findViewById(R.id.text1)).getText().toString());
        assertEquals("Casa Norte", ((TextView) offer.findViewById(R.id.text2)).getText().toString());
        // Only the start of the description is compared, not the whole text.
        assertTrue(((TextView) offer.findViewById(R.id.description)).getText().toString().startsWith("5% off"));
    }
}
