/*
 * Opens people lists from home-screen modules and checks who each list shows, how the search field
 * narrows the list, where a person's row leads and how a person is written to the phone's
 * contacts. openPeople and ids are shared helpers: openPeople follows the intent Home starts for a
 * module, and ids reads the Person items of a list adapter while dropping section headers. The
 * nested Contacts provider is registered under the contacts authority in the last test, so that
 * the app's inserts collect in its rows list and can be inspected.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.expofinca2018.R;

/** People lists (by user type), their search and a person's details, from the downloaded event. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** Opens a module of the home screen as a people list. */
    static Activity_People openPeople(String moduleID) throws Exception {
        // Each call opens home again, then asks it for the module with 0 as gotoModule's second
        // argument.
        Activity_Home home = HomeMenuTest.openHome();
        home.gotoModule(moduleID, "0");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Failing here on the class name reports a wrong module directly, rather than through a
        // later view lookup.
        assertEquals(Activity_People.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_People.class, intent).setup().get();
    }

    /** The ids of the people a list shows, headers left out. */
    static ArrayList<String> ids(ListView list) {
        ArrayList<String> ids = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Header rows are Person items with the id "header" and are left out. For example, the
        // sponsor list [header, 1006] yields [1006], while that person's list position is still 1.
        for (int i = 0; i < a.getCount(); i++)
            if (!((Person) a.getItem(i)).getId().equals("header")) ids.add(((Person) a.getItem(i)).getId());
        return ids;
    }

    @Test
    public void exhibitorsListThePeopleWithTheExhibitorRole() throws Exception {
        Activity_People people = openPeople("12");
        ListView list = (ListView) people.findViewById(R.id.list);
        // Module 12 lists exactly one person, and adapter row 0 is that person, so this list has
        // no header ahead of it.
        assertEquals(Arrays.asList("1003"), ids(list));
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("Casa Norte", name.getText().toString());
    }

    @Test
    public void theSearchFieldKeepsThePeopleWhoseNameOrPlaceMatches() throws Exception {
        Activity_People people = openPeople("11");
        ListView list = (ListView) people.findViewById(R.id.list);
        ArrayList<String> all = ids(list);
        assertTrue(all.containsAll(Arrays.asList("1001", "1002"))); // and the visitors other tests signed up
        EditText search = (EditText) people.findViewById(R.id.search);
        // Upper-case "BERG" still leaves one person, so the search ignores case; idling lets the
        // filtered results reach the adapter before ids reads it.
        search.setText("BERG");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1002"), ids(list));
        search.setText("madrid");
        shadowOf(Looper.getMainLooper()).idle();
        // "madrid" keeps both seeded people, compared in list order.
        assertEquals(Arrays.asList("1001", "1002"), ids(list));
        // The clear button must bring back the exact list captured before filtering, in the same
        // order.
        people.findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, ids(list));
    }

    @Test
    public void aSpeakersDetailsListTheEventsTheySpeakAt() throws Exception {
        Activity_People people = openPeople("20");
        ListView list = (ListView) people.findViewById(R.id.list);
        // The position passed is 1004's index among the non-header ids.
        list.performItemClick(null, ids(list).indexOf("1004"), 0);
        Intent intent = shadowOf(people).getNextStartedActivity();
        ShadowGeocoder.setIsPresent(false); // the address map then looks nothing up
        Activity_Person_Details details = Robolectric.buildActivity(Activity_Person_Details.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Elena", ((TextView) details.findViewById(R.id.first_name)).getText().toString());
        ListView agenda = (ListView) details.findViewById(R.id.dialog_person_agenda_list);
        // rows keeps the header entries, so its indexes are real list positions for the click
        // below. events drops every "header" entry and must be exactly these four event ids in
        // this order.
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < agenda.getAdapter().getCount(); i++)
            rows.add(((Agenda) agenda.getAdapter().getItem(i)).getId());
        ArrayList<String> events = new ArrayList<>(rows);
        events.removeAll(Arrays.asList("header"));
        assertEquals(Arrays.asList("501", "503", "504", "507"), events);

        agenda.performItemClick(null, rows.indexOf("503"), 0);
        Intent event = shadowOf(details).getNextStartedActivity();
        assertEquals(Activity_Agenda_Details.class.getName(), event.getComponent().getClassName());
        assertEquals("503", event.getStringExtra("eventID"));

        // a person no longer stored opens with no roles, and so does its options menu
        Activity_Person_Details gone = Robolectric.buildActivity(Activity_Person_Details.class,
                new Intent(people, Activity_Person_Details.class).putExtra("personID", "9999")).setup().get();
        // Person 9999 is not stored; building its screen and clicking its options button must not
        // fail, and the last-name field stays visible.
        gone.findViewById(R.id.top_bar_right).performClick();
        assertEquals(View.VISIBLE, ((TextView) gone.findViewById(R.id.last_name)).getVisibility());
    }

    @Test
    public void aSponsorOpensItsOwnPage() throws Exception {
        Activity_People people = openPeople("21");
        ListView list = (ListView) people.findViewById(R.id.list);
        assertEquals(Arrays.asList("1006"), ids(list));
        // Position 1, because position 0 of the sponsor list is a header row.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(people).getNextStartedActivity();
        assertEquals("Banco Ejemplo", ((Person) intent.getSerializableExtra("sponsor")).getCompany());
        // The sponsor screen shows the company inside a dialog, so it is read from the latest
        // dialog after setup.
        Robolectric.buildActivity(Activity_Sponsor.class, intent).setup();
        TextView company = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.company);
        assertEquals("Banco Ejemplo", company.getText().toString());
    }

    /** The phone's contacts store, as far as the batch needs it: each inserted row is kept. */
    public static class Contacts extends ContentProvider {
        /**
         * Every insert's values, kept in insert order. The id returned is the row count after
         * adding, so the first insert, the raw contact, gets id 1, which is the RAW_CONTACT_ID
         * each data row must carry.
         */
        final ArrayList<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries, types, deletes and updates return null or 0; only inserts are recorded.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addToContactsAsksPermissionThenWritesThePersonToThePhone() throws Exception {
        // Registered under ContactsContract.AUTHORITY, so content resolver calls to the contacts
        // authority reach this instance.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity_People people = openPeople("11");
        ListView list = (ListView) people.findViewById(R.id.list);
        list.performItemClick(null, ids(list).indexOf("1002"), 0);
        ShadowGeocoder.setIsPresent(false);
        Activity_Person_Details details = Robolectric.buildActivity(Activity_Person_Details.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.top_bar_right).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // Lars has neither a document nor offers
        assertEquals(View.GONE, options.findViewById(R.id.document).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.offersproducts).getVisibility());
        options.findViewById(R.id.contact).performClick();

        // Tapping contact first requests permissions, WRITE_CONTACTS among them, and nothing is
        // inserted before the result comes back.
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_CONTACTS));
        assertTrue(contacts.rows.isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted and a device account is added before the result is
        // delivered, and the account's name later shows up on the raw contact.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        shadowOf(AccountManager.get(app)).addAccount(new Account("lars@example.com", "com.example"));
        // The result array reports three grants, 0 being PackageManager.PERMISSION_GRANTED.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});

        // Row 0 is the raw contact holding the account. The later rows are data rows, each
        // rendered as mimetype=DATA1/raw id: the name row has no DATA1, hence null, and the email
        // row carries the address, both linked to raw id 1.
        assertEquals("lars@example.com", contacts.rows.get(0).getAsString(ContactsContract.RawContacts.ACCOUNT_NAME));
        ArrayList<String> data = new ArrayList<>();
        for (ContentValues row : contacts.rows.subList(1, contacts.rows.size()))
            data.add(row.getAsString(ContactsContract.Data.MIMETYPE) + "=" + row.getAsString(ContactsContract.Data.DATA1)
                    + "/" + row.getAsString(ContactsContract.Data.RAW_CONTACT_ID));
        assertEquals(Arrays.asList(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "=null/1",
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "=lars@example.com/1"), data);
        // The whole name is stored in GIVEN_NAME of the name row.
        assertEquals("Lars Berg", contacts.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        // After the inserts, an ACTION_EDIT activity is started for result.
        assertEquals(Intent.ACTION_EDIT, shadowOf(details).getNextStartedActivityForResult().intent.getAction());
    }
}
