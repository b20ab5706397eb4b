// Stand-in for OneSignal 3.x: a notification as the push service shows it.
package com.onesignal;

public class OSNotification {
    public enum DisplayType { Notification, InAppAlert, None }

    public OSNotificationPayload payload;
    public DisplayType displayType;
    public int androidNotificationId;
}
