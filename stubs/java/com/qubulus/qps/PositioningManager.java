// Stand-in for the Qubulus QPS indoor positioning service (a device service): each
// requestPosition() broadcasts the phone's position as set with setPosition, or an unknown
// position (with WIFI_OFF while Wi-Fi is off; no extras when no position is set).
package com.qubulus.qps;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class PositioningManager {
    private static PositioningManager instance;
    private static double[] position;
    private static String map;
    private final Context context;

    private PositioningManager(Context context) {
        this.context = context;
    }

    public static synchronized PositioningManager get(Context context) {
        if (instance == null) instance = new PositioningManager(context.getApplicationContext());
        return instance;
    }

    /** Where the phone is; null latLng: not near any mapped place. */
    public static synchronized void setPosition(double[] latLng, String mapName) {
        position = latLng;
        map = mapName;
    }

    public void requestPosition() {
        Intent intent;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        synchronized (PositioningManager.class) {
            if (wifi != null && !wifi.isWifiEnabled()) {
                intent = new Intent(Intents.UnknwownPosition.ACTION)
                        .putExtra(Intents.UnknwownPosition.Extras.WIFI_OFF.name(), true);
            } else if (position == null) {
                intent = new Intent(Intents.UnknwownPosition.ACTION);
            } else {
                intent = new Intent(Intents.Position.ACTION)
                        .putExtra(Intents.Position.Extras.LATITUDE.name(), position[0])
                        .putExtra(Intents.Position.Extras.LONGITUDE.name(), position[1])
                        .putExtra(Intents.Position.Extras.MAP.name(), map);
            }
        }
        context.sendBroadcast(intent);
    }

    /** Stops the service; the next get() starts a new one. */
    public void stopService() {
        synchronized (PositioningManager.class) {
            if (instance == this) instance = null;
        }
    }
}
