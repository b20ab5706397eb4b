/*
 * Handles a tapped OneSignal notification by copying its launch URL, and for a plain notification
 * without a URL also its display type, title and body, into static SPConstants fields that other
 * screens read. In that case it also sets the opened and received flags.
 */
package se.zaltero.android.nativemint.leadingage;

import android.os.AsyncTask;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

class MessageNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    // This fires when a notification is opened by tapping on it or one if its buttons.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        String customKey;

        if (data != null) {
            // optString with a null fallback yields null when the key is absent, so the value is
            // logged only when present; it is not stored anywhere.
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
        }

        // Written on every open, even when null, replacing whatever URL an earlier notification
        // left.
        SPConstants.NOTIFICATIONURL = result.notification.payload.launchURL;
        if(result.notification.payload.launchURL == null) {
            // Only the plain Notification display type with no launch URL records the full state;
            // other types, or a URL, leave the earlier title and body in place.
            if (result.notification.displayType == OSNotification.DisplayType.Notification) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
                SPConstants.NOTIFICATIONOPENED = true;
                SPConstants.NOTIFICATIONRECEIVED = true;
                SPConstants.NOTIFICATIONTYPE = result.notification.displayType.toString();
                SPConstants.NOTIFICATIONTITLE = result.notification.payload.title;
                SPConstants.NOTIFICATIONMESSAGE = result.notification.payload.body;
            }
        }
    }

    private class RefreshNotification extends AsyncTask<String, Void, String> {
        RESTManager _res;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                }
            });

            if (_res.networkAvailable() && !this.isCancelled()) {

                _res.getPushMessages();
                _res.getMessages();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

}
