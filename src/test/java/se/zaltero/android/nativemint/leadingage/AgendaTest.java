/*
 * Drives the agenda screens under Robolectric from the home menu and checks them against the data
 * the SERVER rule serves. Small static helpers chain the navigation. day opens a day's
 * Activity_Agenda from the home, and details clicks a row and builds the details activity from the
 * intent that click started. options opens the details' option dialog, and next is the step each
 * helper uses to follow an intent. Tests read lists back as event ids through ids, so header rows
 * show up under their own id. CheckInsTest reuses next, day, details and options.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.Fragment_List_Agenda;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/** The agenda after the start's download: days, tracks, search, my agenda, details and options. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /**
     * A class rule, so JUnit wraps the whole class in one instance of it rather than creating one
     * per test.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it hands out from its queue of started activities, so a
        // second call sees the intent started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the target class first makes a wrong navigation fail here with both class
        // names, instead of as a ClassCastException on the next line.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the target from that very intent, so it sees every extra the caller set; setup
        // runs it through create, start and resume.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        // Trims the text, so padding in the layouts' strings does not affect comparisons; a view
        // that is not a TextView throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((Agenda) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    /** The agenda of a day (0-based), opened as the menu's child of the agenda module. */
    static Activity_Agenda day(Activity_Home home, int day) {
        // The Activity_Agenda comes only from the intent gotoModuleChild starts, and next fails if
        // that intent targets another class.
        home.gotoModuleChild("3", day);
        return next(home, Activity_Agenda.class);
    }

    static Activity_Agenda_Details details(Activity_Agenda agenda, int row) {
        ListView list = (ListView) agenda.findViewById(R.id.list);
        // Clicks by position with no view and id 0, which is enough to reach the list's item click
        // listener that opens that row's details.
        list.performItemClick(null, row, 0);
        return next(agenda, Activity_Agenda_Details.class);
    }

    static Dialog options(Activity_Agenda_Details details) {
        details.findViewById(R.id.top_bar_right).performClick();
        // getLatestDialog returns whichever dialog was shown last, so the click must show one for
        // this to be the options dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dayShowsItsEventsFromTheServer() throws Exception {
        Activity_Agenda agenda = day(HomeMenuTest.openHome(), 1);
        ListView list = (ListView) agenda.findViewById(R.id.list);
        // Day index 1, the second day, lists events 504 and 505; row 0 is then built through the
        // adapter's getView to read its fields as displayed.
        assertEquals(List.of("504", "505"), ids(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Commercial property panel", text(row, R.id.header));
        assertEquals("Hall 1", text(row, R.id.location));
        assertEquals("Seminar", text(row, R.id.category));
        assertEquals("10:00", text(row, R.id.time_start));
    }

    @Test
    public void matchedEventsListUnderTheirDaysHeader() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        // The automatch extra carries a JSON match list with one event at 80 percent; the list
        // groups it under a day header, so the ids are the header and then 501.
        Intent matches = new Intent(home, Activity_Agenda.class).putExtra("moduleColor", "#E4572E")
                .putExtra("automatch", "{EventMatches: [{Eventid: '501', Matchpercent: '80'}]}");
        ListView list = (ListView) Robolectric.buildActivity(Activity_Agenda.class, matches).setup().get().findViewById(R.id.list);
        assertEquals(List.of("header", "501"), ids(list));
        // the header's row, recycled for the event, loses the header's colour
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // Passing the header's view as convertView makes the adapter reuse it for the event row,
        // so this fails if binding leaves the module colour in place.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void tracksFromTheMenuAndFromThePicker() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        // Module 36, child 1, opens an Activity_Agenda limited to that track's events.
        home.gotoModuleChild("36", 1);
        Activity_Agenda residential = next(home, Activity_Agenda.class);
        assertEquals(List.of("501", "502", "503", "507"), ids((ListView) residential.findViewById(R.id.list)));

        Activity_Agenda agenda = day(home, 0);
        agenda.findViewById(R.id.top_bar_secondary).performClick();
        // The secondary top-bar button opens the track picker and item 1 is picked; idling the
        // main looper runs the refresh posted after the click before the list is read.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0); // Investment
        shadowOf(Looper.getMainLooper()).idle();
        // The result includes 504 and 506, which the other tests find under days 1 and 2, so the
        // picked track's list is not limited to day 0.
        assertEquals(List.of("501", "504", "506", "507"), ids((ListView) agenda.findViewById(R.id.list)));
    }

    @Test
    public void searchByTextAndByCategory() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        Activity_Agenda agenda = day(home, 0);
        final ListView list = (ListView) agenda.findViewById(R.id.list);
        ((EditText) agenda.findViewById(R.id.search)).setText("FINANCING");
        // The upper-case query matches event 503, so the text filter ignores case; the count is
        // awaited rather than read at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("503", ids(list).get(0));

        // the day as a module page: its search dialog filters by category
        Intent page = new Intent(home, Activity_ContentDisplayer.class).putExtra("moduleID", "3")
                .putExtra("agendaPosition", 0).putExtra("moduleColor", "#E4572E");
        // Opening Activity_ContentDisplayer directly with moduleID 3 and agendaPosition 0 shows
        // the first day as a tabbed page; one second of looper time runs its delayed posts so the
        // tab's fragment has a view.
        Activity_ContentDisplayer displayer = Robolectric.buildActivity(Activity_ContentDisplayer.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Fragment_List_Agenda tab = (Fragment_List_Agenda) ((SwipeyTabsPagerAdapter)
                ((android.support.v4.view.ViewPager) displayer.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        // The first tab lists three rows here, and the mint button that opens the search dialog is
        // visible.
        assertEquals(3, ((ListView) tab.getView().findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, displayer.findViewById(R.id.mintbutton).getVisibility());
        displayer.findViewById(R.id.mintbutton).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = (ListView) search.findViewById(R.id.dialog_search_agenda_listview_categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            // Each category row's first child is its label, and clicking the one reading Workshop
            // picks that category.
            TextView box = (TextView) ((ViewGroup) categories.getChildAt(i)).getChildAt(0);
            if (box.getText().toString().equals("Workshop")) box.performClick();
        }
        // rows bound again, as on a relayout, keep the pick
        for (int i = 0; i < categories.getChildCount(); i++)
            categories.getAdapter().getView(i, categories.getChildAt(i), categories);
        search.findViewById(R.id.dialog_search_person_btn_search).performClick();
        // The tab's view may be rebuilt by the search, so the condition fetches it afresh each
        // time and allows it to be null; only event 503 is a Workshop.
        waitFor(() -> tab.getView() != null && ids((ListView) tab.getView().findViewById(R.id.listView)).equals(List.of("503")));
    }

    @Test
    public void eventAddedToMyAgendaShowsThereAndOnTheServer() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        final String email = "banco@example.com", password = "banco2018"; // an account no other test adds events for
        // RESTManager is used on its own to read the user back from the server, apart from what
        // the app's screens show.
        final RESTManager rest = new RESTManager(home);
        assertTrue(new ProfileManager(home).signInToMint(email, password));

        // Day index 2, row 0, is event 506; the options dialog's my-agenda entry adds it, and the
        // server's MyAgenda array shows it once the app has sent it.
        Dialog options = options(details(day(home, 2), 0));
        options.findViewById(R.id.my_agenda).performClick();
        waitFor(() -> rest.signInToMintNew(email, password).optJSONArray("MyAgenda").toString().contains("506"));

        home.findViewById(R.id.top_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView right = (ListView) home.getSlidingMenu().findViewById(R.id.base_menu_right_list);
        // Every item of type MYAGENDA in the right sliding menu is clicked by position, and next
        // then follows the first intent started.
        for (int i = 0; i < right.getAdapter().getCount(); i++)
            if (((HomeEventListItem) right.getAdapter().getItem(i)).getType() == HomeEventListItem.Type.MYAGENDA.getValue())
                right.performItemClick(null, i, 0);
        Activity_Agenda mine = next(home, Activity_Agenda.class);
        ListView list = (ListView) mine.findViewById(R.id.list);
        assertEquals(List.of("header", "506"), ids(list));

        // taken out again from its details, it leaves my agenda and the server
        list.performItemClick(null, 1, 0);
        // The row click starts the details for a result, so the intent comes from the for-result
        // queue and not the one next reads.
        Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
        options(Robolectric.buildActivity(Activity_Agenda_Details.class, intent).setup().get())
                .findViewById(R.id.my_agenda).performClick();
        waitFor(() -> !rest.signInToMintNew(email, password).optJSONArray("MyAgenda").toString().contains("506"));
        // The same list object now holds only the header, so removing the event also updates the
        // open my-agenda list.
        assertEquals(List.of("header"), ids(list));
    }

    @Test
    public void detailsShowTheSpeakers() throws Exception {
        // 504 comes with MapLocations null, as an event with no place on the map may
        Activity_Agenda_Details details = details(day(HomeMenuTest.openHome(), 1), 0);
        View content = details.findViewById(R.id.base_menu_content);
        assertEquals("Commercial property panel", text(content, R.id.header));
        ViewGroup speakers = (ViewGroup) details.findViewById(R.id.speaker_layout);
        // Speakers appear in the order the server lists them, one child view each.
        assertEquals(2, speakers.getChildCount());
        assertEquals("Elena Soto", text(speakers.getChildAt(0), R.id.name));
        assertEquals("Tomas Lind", text(speakers.getChildAt(1), R.id.name));
        assertEquals("Commercial", text(content, R.id.interests));
        // an event no longer stored closes its details
        Intent gone = new Intent(details, Activity_Agenda_Details.class).putExtra("eventID", "999");
        // eventID 999 is not stored, so the details activity finishes during setup, which
        // isFinishing reports.
        assertTrue(Robolectric.buildActivity(Activity_Agenda_Details.class, gone).setup().get().isFinishing());
    }

    @Test
    public void roomOpensOnTheMapAtTheEventsPin() throws Exception {
        Activity_Agenda_Details details = details(day(HomeMenuTest.openHome(), 0), 0);
        // Event 501 of day 0 has map pin 2; clicking its location row asks Activity_MapOptimized
        // to go to that pin.
        details.findViewById(R.id.locationLayout).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Activity_MapOptimized.class.getName(), map.getComponent().getClassName());
        assertEquals("2", map.getStringExtra("pinID"));
        assertTrue(map.getBooleanExtra("gotoPin", false));
    }

    @Test
    public void addToCalendarWritesTheEvent() throws Exception {
        Activity_Agenda_Details details = details(day(HomeMenuTest.openHome(), 2), 0);
        TextView calendar = (TextView) options(details).findViewById(R.id.calendar);
        assertEquals("Add to calendar", calendar.getText().toString());
        calendar.performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        // Event 506 is handed to the calendar by an ACTION_EDIT intent of the calendar event item
        // type, with title, location and times as extras.
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/event", edit.getType());
        assertEquals("Investment trends 2018", edit.getStringExtra("title"));
        assertEquals("Auditorium", edit.getStringExtra("eventLocation"));
        long start = 1525428000000L, begin = edit.getLongExtra("beginTime", 0);
        // the server's times are the venue's clock; the calendar gets the instant on this device's
        assertEquals(start - TimeZone.getDefault().getOffset(start), begin);
        // The end lies 5,400,000 ms, that is 90 minutes, after the start.
        assertEquals(5400000L, edit.getLongExtra("endTime", 0) - begin);
    }

    @Test
    public void documentAndPollOpenFromTheOptions() throws Exception {
        // Row 1 of day 0 is event 502; no one signs in in this test.
        Activity_Agenda_Details details = details(day(HomeMenuTest.openHome(), 0), 1);
        Dialog options = options(details);
        assertEquals(View.GONE, options.findViewById(R.id.my_agenda).getVisibility()); // signed out
        options.findViewById(R.id.document).performClick();
        // The document option opens Activity_DocumentReader on the event's document page; the same
        // dialog object then serves the poll click, which opens Activity_Socialmedia on the
        // event's poll page.
        Activity_DocumentReader reader = next(details, Activity_DocumentReader.class);
        assertEquals("https://api.eventapp.example/documents/502.html",
                shadowOf((android.webkit.WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl());
        options.findViewById(R.id.poll).performClick();
        Activity_Socialmedia poll = next(details, Activity_Socialmedia.class);
        assertEquals("https://api.eventapp.example/polls/502",
                shadowOf((android.webkit.WebView) poll.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void evaluationReachesTheServer() throws Exception {
        Activity_Agenda_Details details = details(day(HomeMenuTest.openHome(), 0), 0);
        options(details).findViewById(R.id.evaluation).performClick();
        Dialog evaluation = ShadowDialog.getLatestDialog();
        ((RatingBar) evaluation.findViewById(R.id.dialog_evaluation_rating_speaker)).setRating(4);
        ((EditText) evaluation.findViewById(R.id.dialog_evaluation_comments_et)).setText("Clear and short");
        // The evaluation dialog gets a speaker rating of 4 and a comment before it is sent.
        evaluation.findViewById(R.id.dialog_evaluation_btn_evaluate).performClick();
        final String thanks = details.getString(R.string.com_itmmobile_mint_evaluation_thankyou);
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        // Success shows the thank-you toast from the app's strings, and after it the dialog must
        // no longer be showing.
        assertFalse(evaluation.isShowing());
    }
}
