// Stand-in for OneSignal 3.x (push notification service): keeps the handlers that init() registers
// and the tags sent; a push is handed in through receive()/open(), as the push service would.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        final Context context;
        NotificationReceivedHandler receivedHandler;
        NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            current = this;
        }
    }

    private static Builder current;
    private static final JSONObject tags = new JSONObject();
    private static int lastNotificationId;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** Merges the tags into this device's tags; an empty value removes the tag. */
    public static synchronized void sendTags(JSONObject keyValues) {
        Iterator<String> keys = keyValues.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                String value = keyValues.optString(key, "");
                if (value.isEmpty()) tags.remove(key);
                else tags.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The tags this device has sent so far (a copy). */
    public static synchronized JSONObject getTags() {
        try {
            return new JSONObject(tags.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A push arrives: it is shown as a notification and passed to the received handler, if
     * init() registered one. Returns the notification, to be opened later with open().
     */
    public static OSNotification receive(OSNotificationPayload payload) {
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        notification.displayType = OSNotification.DisplayType.Notification;
        synchronized (OneSignal.class) {
            notification.androidNotificationId = ++lastNotificationId;
        }
        Builder b = current;
        if (b != null && b.receivedHandler != null) b.receivedHandler.notificationReceived(notification);
        return notification;
    }

    /** The user taps the notification (actionID null) or one of its buttons (actionID set). */
    public static void open(OSNotification notification, String actionID) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        result.action = new OSNotificationAction();
        result.action.actionID = actionID;
        result.action.type = actionID == null ? OSNotificationAction.ActionType.Opened
                : OSNotificationAction.ActionType.ActionTaken;
        Builder b = current;
        if (b != null && b.openedHandler != null) b.openedHandler.notificationOpened(result);
    }
}
