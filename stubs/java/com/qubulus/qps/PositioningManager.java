// Stand-in for the Qubulus QPS indoor positioning service (a device service this machine lacks):
// each requestPosition() answers with the "unknown position" broadcast, with WIFI_OFF while Wi-Fi
// is off, as the service does away from any mapped place.
package com.qubulus.qps;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class PositioningManager {
    private static PositioningManager instance;
    private final Context context;

    private PositioningManager(Context context) {
        this.context = context;
    }

    public static synchronized PositioningManager get(Context context) {
        if (instance == null) instance = new PositioningManager(context.getApplicationContext());
        return instance;
    }

    public void requestPosition() {
        Intent intent = new Intent(Intents.UnknwownPosition.ACTION);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && !wifi.isWifiEnabled())
            intent.putExtra(Intents.UnknwownPosition.Extras.WIFI_OFF.name(), true);
        context.sendBroadcast(intent);
    }

    /** Stops the service; the next get() starts a new one. */
    public void stopService() {
        synchronized (PositioningManager.class) {
            if (instance == this) instance = null;
        }
    }
}
