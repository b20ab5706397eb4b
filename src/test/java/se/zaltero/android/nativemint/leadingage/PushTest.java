/*
 * Feeds push messages in through the OneSignal and Parse entry points and checks what the app then
 * shows. The first test goes through OneSignal.receive and OneSignal.open with the home screen in
 * place. The second test delivers a Parse push on a subscribed channel, follows the push screen it
 * starts and closes that screen's dialog. Both tests rely on static state: the shared SPConstants
 * conversation adapter, and Robolectric's list of shown dialogs, which is reset between the
 * received case and the opened case.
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
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.parse.PushService;
import com.zalribex.ez.database.EzSPHolder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Push messages: OneSignal's received and opened handlers, the Parse push screen and its receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    @Test
    public void aReceivedPushShowsItsDialogAndAnOpenedOneShowsOnTheHomeScreen() throws Exception {
        SPConstants.ADAPTERCONVERSATION = null; // a conversation screen of an earlier test would be refreshed too
        Activity_Home home = HomeMenuTest.openHome();
        // the history of pushes is downloaded with the home screen and listed in the right menu
        waitFor(() -> rightMenuRow(home, "notification", HomeEventListItem.Type.NOTIFICATION, "The fair opens") >= 0);

        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = "Expofinca 2018";
        payload.body = "Doors open at hall 9 " + System.nanoTime();
        // The payload body is unique to this run; after the main looper is idled, the latest alert
        // dialog must show exactly that body.
        OSNotification notification = OneSignal.receive(payload);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(payload.body, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The reset makes the search below see only dialogs shown after the notification is
        // opened.
        ShadowDialog.reset();
        OneSignal.open(notification, null);
        // A new Home built after open shows the opened push; the check accepts any shown alert
        // dialog with the body, not only the latest one.
        Robolectric.buildActivity(Activity_Home.class).setup();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && payload.body.equals(shadowOf((AlertDialog) d).getMessage().toString())));
    }

    @Test
    public void aPushToTheEventShowsItsDialogSwitchesToTheEventAndRestartsTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        // as the lobby does when the event is picked
        PushService.subscribe(app, "x1202", Activity_Push.class);
        // deliver must return true, and after idling, 1202 is stored as currentProjectID, which is
        // the channel name without its leading x.
        assertTrue(PushService.deliver(app, "x1202", "{\"action\": \"x\", \"title\": \"Investor Day\", \"alert\": \"Starts at 9 in hall 2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1202", new EzSPHolder(app).getString("currentProjectID"));

        // The push screen's intent is read from the application's shadow, not from an activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity_Push push = Robolectric.buildActivity(Activity_Push.class, opened).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Investor Day", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        assertEquals("Starts at 9 in hall 2", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Closing the dialog starts Activity_Init and leaves the push screen finishing.
        dialog.findViewById(R.id.close).performClick();
        assertEquals(Activity_Init.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        assertTrue(push.isFinishing());
    }
}
