/*
 * Drives note-taking through Robolectric-built screens and checks the local database and the
 * server. In the first test, a note written from an event's options dialog must reach both places,
 * and saving it empty from the right menu must remove it from both. In the second test, a contact
 * note is placed on the server directly, pulled down by a fresh sign-in, then edited and deleted
 * from the notes tab of a content module. Both tests sign in through ProfileManager, read the
 * server through RESTManager's list calls and tag their text with System.nanoTime() so that only
 * their own note can match.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.rightMenuRow;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/** Notes on agenda events, kept on the device and on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Class-level rule, so a single SERVER is set up once and shared by both tests of this class
     * rather than renewed per test.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void aNoteOnAnEventIsSavedListedSentAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeMenuTest.openHome();
        assertTrue(new ProfileManager(app).signInToMint("elena@example.com", "elena2018"));
        RESTManager rest = new RESTManager(app);
        // The nanoTime suffix makes the text unique to this run, so the contains checks on the
        // server's note list cannot be satisfied by notes other tests left there.
        String text = "Ask for the brochure " + System.nanoTime();

        // the event's options: note
        Intent intent = new Intent(app, Activity_Agenda_Details.class).putExtra("eventID", "502")
                .putExtra("header", "").putExtra("moduleID", "3").putExtra("moduleColor", "#E4572E");
        // setup() takes the activity through create, start and resume, so the top bar and its
        // right button exist before the click below.
        Activity_Agenda_Details details = Robolectric.buildActivity(Activity_Agenda_Details.class, intent).setup().get();
        details.findViewById(R.id.top_bar_right).performClick();
        // The options dialog's note entry opens a second dialog, which then becomes the latest one
        // and is the dialog filled in here.
        ShadowDialog.getLatestDialog().findViewById(R.id.note).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.dialog_note_text)).setText(text);
        note.findViewById(R.id.dialog_note_btn).performClick();
        // The local count for event 502 is checked right after the save click, while the server
        // copy is waited for separately on the next line.
        assertEquals(1, new DBWriter(app).getNoteCount("502"));
        waitFor(() -> rest.getAllEventNotesFromAPI().toString().contains(text));

        // listed under the session notes of the right menu; emptied there, it is deleted
        int row = rightMenuRow(details, "note", HomeEventListItem.Type.EVENTNOTE, "Housing");
        ListView menu = (ListView) details.getSlidingMenu().findViewById(R.id.base_menu_right_list);
        // The row index from rightMenuRow is used to build that row's view from the menu adapter,
        // and its root layout is clicked to reopen the saved note.
        menu.getAdapter().getView(row, null, menu).findViewById(R.id.root_layout).performClick();
        note = ShadowDialog.getLatestDialog();
        assertEquals(text, ((EditText) note.findViewById(R.id.dialog_note_text)).getText().toString());
        ((EditText) note.findViewById(R.id.dialog_note_text)).setText("");
        // Saving the note with empty text deletes it: the local count for event 502 must drop to 0
        // and the text must vanish from the server's list.
        note.findViewById(R.id.dialog_note_btn).performClick();
        assertEquals(0, new DBWriter(app).getNoteCount("502"));
        waitFor(() -> !rest.getAllEventNotesFromAPI().toString().contains(text));
    }

    @Test
    public void contactNotesComeWithTheSignInAndAreEditedAndDeletedFromTheNotesTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity_Home home = HomeMenuTest.openHome();
        ProfileManager profile = new ProfileManager(app);
        RESTManager rest = new RESTManager(app);
        String text = "Wants a flat near the metro " + System.nanoTime();
        // written on another device
        assertTrue(profile.signInToMint("tomas@example.com", "tomas2018"));
        // The note is sent straight to the server, then the session is ended and the local copy
        // removed, so the next sign-in's download is the only way it can reach the tab.
        assertTrue(rest.sendUserNote("1003", "2", text));
        profile.signOut();
        new DBWriter(app).deleteEventNote("1003");

        assertTrue(profile.signInToMint("tomas@example.com", "tomas2018"));
        // Module 13 starts a content activity, and that activity is built from the intent read off
        // home's shadow.
        home.gotoModule("13", "");
        Activity_ContentDisplayer stream = Robolectric.buildActivity(Activity_ContentDisplayer.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((ViewPager) stream.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Page 2 is selected without smooth scrolling, and idling the main looper lets its
        // fragment create a view before getItem(2).getView() is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView notes = (ListView) ((SwipeyTabsPagerAdapter) ((ViewPager) stream.findViewById(R.id.viewpager)).getAdapter())
                .getItem(2).getView().findViewById(R.id.listView);
        View row = notes.getAdapter().getView(0, null, notes);
        assertEquals("Marta Ruiz", MessagesTest.text(notes, 0, R.id.header));
        assertEquals(text, MessagesTest.text(notes, 0, R.id.message));

        // edited there: the list and the server have the new text
        String edited = text + " and a garage";
        // Clicking the first row opens the note dialog for that contact, prefilled with its text.
        notes.performItemClick(row, 0, 0);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.dialog_note_text)).setText(edited);
        note.findViewById(R.id.dialog_note_btn).performClick();
        assertEquals(edited, MessagesTest.text(notes, 0, R.id.message));
        waitFor(() -> rest.getAllUserNotesFromAPI().toString().contains(edited));
        // Sleeping and then idling the main looper gives work still queued after the edit time to
        // run before the row is rebuilt for deletion.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // The row is built again from the adapter, so the delete button clicked belongs to the
        // list as it is after the edit.
        row = notes.getAdapter().getView(0, null, notes);
        row.findViewById(R.id.deleteNote).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation's positive button deletes the note, and idling runs what that posted,
        // so the local count for contact 1003 can read 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new DBWriter(app).getNoteCount("1003"));
        // The edited text starts with the original text, so requiring the original text to be
        // absent also requires the edited note to be gone from the server.
        waitFor(() -> !rest.getAllUserNotesFromAPI().toString().contains(text));
    }
}
