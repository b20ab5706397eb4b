// Stand-in for the AltBeacon library: advertises a beacon from this phone (no Bluetooth here: the
// beacon being advertised is kept).
package org.altbeacon.beacon;

import android.content.Context;

public class BeaconTransmitter {
    private final BeaconParser parser;
    private Beacon advertising;

    public BeaconTransmitter(Context context, BeaconParser parser) {
        this.parser = parser;
    }

    public void startAdvertising(Beacon beacon) {
        if (parser.getLayout() == null) throw new IllegalStateException("no beacon layout");
        advertising = beacon;
    }

    public void stopAdvertising() {
        advertising = null;
    }

    public boolean isStarted() {
        return advertising != null;
    }
}
