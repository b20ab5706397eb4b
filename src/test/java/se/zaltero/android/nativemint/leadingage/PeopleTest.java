package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
        Activity_Home home = HomeMenuTest.openHome();
        home.gotoModule(moduleID, "0");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_People.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_People.class, intent).setup().get();
    }

    /** The ids of the people a list shows, headers left out. */
    static ArrayList<String> ids(ListView list) {
        ArrayList<String> ids = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (!((Person) a.getItem(i)).getId().equals("header")) ids.add(((Person) a.getItem(i)).getId());
        return ids;
    }

    @Test
    public void exhibitorsListThePeopleWithTheExhibitorRole() throws Exception {
        Activity_People people = openPeople("12");
        ListView list = (ListView) people.findViewById(R.id.list);
        assertEquals(Arrays.asList("1003"), ids(list));
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("Casa Norte", name.getText().toString());
    }

    @Test
    public void theSearchFieldKeepsThePeopleWhoseNameOrPlaceMatches() throws Exception {
        Activity_People people = openPeople("11");
        ListView list = (ListView) people.findViewById(R.id.list);
        assertEquals(Arrays.asList("1001", "1002"), ids(list));
        EditText search = (EditText) people.findViewById(R.id.search);
        search.setText("BERG");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1002"), ids(list));
        search.setText("madrid");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ids(list).size());
        people.findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ids(list).size());
    }

    @Test
    public void aSpeakersDetailsListTheEventsTheySpeakAt() throws Exception {
        Activity_People people = openPeople("20");
        ListView list = (ListView) people.findViewById(R.id.list);
        list.performItemClick(null, ids(list).indexOf("1004"), 0);
        Intent intent = shadowOf(people).getNextStartedActivity();
        ShadowGeocoder.setIsPresent(false); // the address map then looks nothing up
        Activity_Person_Details details = Robolectric.buildActivity(Activity_Person_Details.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Elena", ((TextView) details.findViewById(R.id.first_name)).getText().toString());
        ListView agenda = (ListView) details.findViewById(R.id.dialog_person_agenda_list);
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
    }

    @Test
    public void aSponsorOpensItsOwnPage() throws Exception {
        Activity_People people = openPeople("21");
        ListView list = (ListView) people.findViewById(R.id.list);
        assertEquals(Arrays.asList("1006"), ids(list));
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(people).getNextStartedActivity();
        assertEquals("Banco Ejemplo", ((Person) intent.getSerializableExtra("sponsor")).getCompany());
        Robolectric.buildActivity(Activity_Sponsor.class, intent).setup();
        TextView company = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.company);
        assertEquals("Banco Ejemplo", company.getText().toString());
    }
}
