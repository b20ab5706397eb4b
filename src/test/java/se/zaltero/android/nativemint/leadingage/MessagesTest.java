/*
 * Sends messages between accounts of the event through the app's screens and RESTManager, checking
 * delivery, the unread count and replies. Three helpers are shared: waitFor polls a condition
 * while running the main looper, text renders one list row and reads a TextView from it, and
 * rightMenuRow finds a row in the home screen's right menu, opening its section first if needed.
 * The first test sends a message from the messages page and then signs in as the recipient. It
 * then runs the message-checking service captured when the page opened and compares its broadcast
 * count with the server's. The second test posts a message straight through RESTManager, answers
 * it from the conversation screen and reads the answer back as the first sender.
 */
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

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/** Messages between two users of the event, through the messages page and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * One StandIn instance wraps both tests.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 1200 rounds of idle plus a 25 ms sleep, about 30 seconds. It stops
        // as soon as the condition holds, and the final assertion evaluates the condition once
        // more.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(ListView list, int row, int id) {
        // getView with a null convertView builds a fresh row view for that position, and the
        // TextView with the given id is read from it.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Opens the right menu, and its section if needed; the position of the first row of the type and header. */
    static int rightMenuRow(BaseMenuActivity screen, String section, HomeEventListItem.Type type, String header) {
        screen.showSecondaryMenu();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) screen.getSlidingMenu().findViewById(R.id.base_menu_right_list);
        // The search runs in two passes. If the first finds no matching row, the section's
        // separator is clicked to open it and the list is searched again. After a second miss the
        // separator is clicked once more and -1 is returned.
        for (int open = 0; open < 2; open++) {
            int sectionRow = -1;
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                HomeEventListItem item = (HomeEventListItem) menu.getAdapter().getItem(i);
                // A match needs both the type value and a header starting with the given text. A
                // separator counts when its image URL equals the section name, and the last such
                // separator is kept.
                if (item.getType() == type.getValue() && item.getHeader().startsWith(header)) return i;
                if (item.getType() == HomeEventListItem.Type.SEPARATOR.getValue() && section.equals(item.getImageURL())) sectionRow = i;
            }
            menu.performItemClick(null, sectionRow, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return -1;
    }

    private static Activity_ContentDisplayer openMessages(Activity_Home home) {
        // Module 4 is the messages page. It is built from the started intent, and the looper is
        // idled so its loading work runs.
        home.gotoModule("4", "");
        Intent page = shadowOf(home).getNextStartedActivity();
        Activity_ContentDisplayer messages = Robolectric.buildActivity(Activity_ContentDisplayer.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void aMessageSentToAPersonReachesThemAndCountsAsUnreadUntilTheyOpenTheirMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity_Home home = HomeMenuTest.openHome();
        ProfileManager profile = new ProfileManager(app);
        assertTrue(profile.signInToMint("ana@example.com", "ana2018"));
        // System.nanoTime makes the text unique, so the later checks find this message and no
        // earlier one.
        String text = "See you at stand A12 " + System.nanoTime();

        // new message: pick the recipient, then write in the conversation
        openMessages(home).findViewById(R.id.mintbutton).performClick();
        // This is the intent of the service started when the messages page opened. The test starts
        // that service by hand later, after switching accounts.
        Intent checker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Dialog sendTo = ShadowDialog.getLatestDialog();
        ListView people = (ListView) sendTo.findViewById(R.id.dialog_sendto_list);
        int lars = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++)
            if (people.getAdapter().getItem(i).toString().startsWith("Lars Berg")) lars = i;
        // The recipient is the last row whose label starts with the given name.
        people.performItemClick(null, lars, 0);
        Dialog chat = ShadowDialog.getLatestDialog();
        // Choosing a recipient must open a new chat dialog rather than reuse the send-to dialog.
        assertNotSame(sendTo, chat);
        ((EditText) chat.findViewById(R.id.messagebox)).setText(text);
        chat.findViewById(R.id.send).performClick();
        ListView sent = (ListView) chat.findViewById(R.id.listview);
        // Sending completes asynchronously, so the test waits until the chat list's last row shows
        // the sent text.
        waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() > 0
                && text.equals(text(sent, sent.getAdapter().getCount() - 1, R.id.message)));

        // the message service, started with the messages page, counts it unread for Lars;
        // opening his messages shows it and marks it read
        profile.signOut();
        assertTrue(profile.signInToMint("lars@example.com", "lars2018"));
        RESTManager rest = new RESTManager(app);
        // startCommand(0, 1) passes no flags and start ID 1. The test then waits for a broadcast
        // with action mintmessage before destroying the service.
        ServiceController<Service_CheckMessage> service = Robolectric.buildService(Service_CheckMessage.class, checker).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "mintmessage".equals(i.getAction())));
        service.destroy();
        // The count extra of the first mintmessage broadcast must be positive. It must also equal,
        // as a string, what checkForMessages reports for the recipient.
        String unread = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "mintmessage".equals(i.getAction())).findFirst().get().getStringExtra("count");
        assertTrue(Integer.parseInt(unread) > 0);
        assertEquals(rest.checkForMessages(), unread);
        home = HomeMenuTest.openHome();
        // The messages page is opened only once the local message store has messages.
        waitFor(() -> !new AdapterContentLoader(app).getMessages().isEmpty());
        ListView inbox = (ListView) openMessages(home).findViewById(R.id.listView);
        // Opening the inbox must mark the message read, so the server's unread count drops to "0".
        waitFor(() -> "0".equals(rest.checkForMessages()));
        // Only the first three characters of the row's header are compared, which is the sender's
        // first name.
        assertEquals("Ana", text(inbox, 0, R.id.header).substring(0, 3));
        inbox.performItemClick(null, 0, 0);
        ListView conversation = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Tapping the row opens its conversation dialog, and the last message there must be the
        // sent text.
        assertEquals(text, text(conversation, conversation.getAdapter().getCount() - 1, R.id.message));
    }

    @Test
    public void aReplyFromTheConversationScreenReachesTheSender() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new ProjectDatabaseSwapper(app).setDatabasesTo(RESTManager.PROJID_FINAL);
        ProfileManager profile = new ProfileManager(app);
        RESTManager rest = new RESTManager(app);
        String question = "Any flats left? " + System.nanoTime(), answer = "Two, on the 3rd floor " + System.nanoTime();
        assertTrue(profile.signInToMint("marta@example.com", "marta2018"));
        // The message goes from user 1003 to user 1002 without the UI, while the sender's account
        // is signed in.
        assertTrue(rest.sendMessage(new JSONObject().put("FromUserID", 1003).put("ToUserID", 1002).put("Content", question)));

        profile.signOut();
        assertTrue(profile.signInToMint("lars@example.com", "lars2018"));
        Activity_Home home = HomeMenuTest.openHome();
        // Waiting for the local store keeps the right menu from being read before the message is
        // in it.
        waitFor(() -> !new AdapterContentLoader(app).getMessages().isEmpty());
        int row = rightMenuRow(home, "message", HomeEventListItem.Type.MESSAGE, "Marta");
        ((ListView) home.getSlidingMenu().findViewById(R.id.base_menu_right_list)).performItemClick(null, row, 0);
        // Clicking the message row starts Activity_Conversation, built here from the started
        // intent. Its last row must be the question.
        Activity_Conversation chat = Robolectric.buildActivity(Activity_Conversation.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.messages);
        assertEquals(question, text(messages, messages.getAdapter().getCount() - 1, R.id.message));

        ((EditText) chat.findViewById(R.id.new_message)).setText(answer);
        chat.findViewById(R.id.send).performClick();
        // The test polls until the answer shows as the last row of the messages list.
        waitFor(() -> answer.equals(text((ListView) chat.findViewById(R.id.messages),
                ((ListView) chat.findViewById(R.id.messages)).getAdapter().getCount() - 1, R.id.message)));
        // the right menu still heads the conversation with Marta
        home.findViewById(R.id.top_bar_right).performClick();
        // After the reply, the right menu must still hold a message row for the same sender.
        row = rightMenuRow(home, "message", HomeEventListItem.Type.MESSAGE, "Marta");
        assertTrue(row >= 0);
        profile.signOut();
        assertTrue(profile.signInToMint("marta@example.com", "marta2018"));
        // Signed in as the original sender, getMessages fetches from the server.
        // getMessagesFrom("1002") must include the answer, which shows it went from 1002 to 1003.
        assertTrue(rest.getMessages());
        assertTrue(new AdapterContentLoader(app).getMessagesFrom("1002").stream().anyMatch(m -> answer.equals(m.getMessage())));
    }
}
