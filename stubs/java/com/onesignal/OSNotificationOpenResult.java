// Stand-in for OneSignal 3.x: an opened notification and the action that opened it.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
