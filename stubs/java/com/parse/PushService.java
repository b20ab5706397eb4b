// Stand-in for the Parse Android SDK's push service: keeps the channels this device subscribed to
// and hands in a push through deliver(), as the service would on arrival.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushService {
    private static final Map<String, Class<? extends Activity>> channels = new HashMap<String, Class<? extends Activity>>();
    private static Class<? extends Activity> defaultCallback;

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channels.put(channel, cls);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        channels.remove(channel);
    }

    public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultCallback = cls;
    }

    public static synchronized Set<String> getSubscriptions(Context context) {
        return new java.util.HashSet<String>(channels.keySet());
    }

    /**
     * A push sent to a channel (null: to every device) arrives. Not subscribed: nothing happens and
     * false is returned. With an "action" in the data the push is broadcast with that action; a
     * push without an action, or with an alert or title to show, is also a notification, which is
     * opened here, starting the channel's activity (or the default one).
     */
    public static boolean deliver(Context context, String channel, String data) {
        Class<? extends Activity> target;
        synchronized (PushService.class) {
            if (channel != null && !channels.containsKey(channel)) return false;
            target = channel != null && channels.get(channel) != null ? channels.get(channel) : defaultCallback;
        }
        String action = null;
        boolean shown = true;
        try {
            JSONObject json = new JSONObject(data);
            action = json.optString("action", null);
            shown = action == null || json.has("alert") || json.has("title");
        } catch (JSONException e) {
            // not JSON: shown as a plain notification
        }
        if (action != null)
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                    .putExtra("com.parse.Channel", channel).putExtra("com.parse.Data", data));
        if (shown && target != null)
            context.startActivity(new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("com.parse.Channel", channel).putExtra("com.parse.Data", data));
        return true;
    }
}
