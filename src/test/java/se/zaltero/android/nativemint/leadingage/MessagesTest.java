package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Messages between two users of the event, through the messages page and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static Activity_ContentDisplayer openMessages(Activity_Home home) {
        home.gotoModule("13", "");
        Intent page = shadowOf(home).getNextStartedActivity();
        Activity_ContentDisplayer messages = Robolectric.buildActivity(Activity_ContentDisplayer.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void aMessageSentToAPersonReachesThemAndCountsAsUnreadUntilTheyOpenTheirMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProfileManager profile = new ProfileManager(app);
        Activity_Home home = HomeMenuTest.openHome();
        assertTrue(profile.signInToMint("ana@example.com", "ana2018"));
        String text = "See you at stand A12 " + System.nanoTime();

        // new message: pick the recipient, then write in the conversation
        openMessages(home).findViewById(R.id.mintbutton).performClick();
        Dialog sendTo = ShadowDialog.getLatestDialog();
        System.out.println("DBG " + sendTo + " " + ShadowDialog.getShownDialogs());
        ListView people = (ListView) sendTo.findViewById(R.id.dialog_sendto_list);
        int lars = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++)
            if (people.getAdapter().getItem(i).toString().startsWith("Lars Berg")) lars = i;
        people.performItemClick(null, lars, 0);
        Dialog chat = ShadowDialog.getLatestDialog();
        assertNotSame(sendTo, chat);
        ((EditText) chat.findViewById(R.id.messagebox)).setText(text);
        chat.findViewById(R.id.send).performClick();
        ListView sent = (ListView) chat.findViewById(R.id.listview);
        waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() > 0
                && text.equals(text(sent, sent.getAdapter().getCount() - 1, R.id.message)));

        // Lars has it unread on the server; opening his messages shows it and marks it read
        profile.signOut();
        assertTrue(profile.signInToMint("lars@example.com", "lars2018"));
        RESTManager rest = new RESTManager(app);
        assertTrue(Integer.parseInt(rest.checkForMessages()) > 0);
        home = HomeMenuTest.openHome();
        waitFor(() -> !new AdapterContentLoader(app).getMessages().isEmpty());
        ListView inbox = (ListView) openMessages(home).findViewById(R.id.listView);
        waitFor(() -> "0".equals(rest.checkForMessages()));
        assertEquals("Ana", text(inbox, 0, R.id.header).substring(0, 3));
        inbox.performItemClick(null, 0, 0);
        ListView conversation = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(text, text(conversation, conversation.getAdapter().getCount() - 1, R.id.message));
    }
}
