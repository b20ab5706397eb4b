// Stand-in for the AltBeacon library: told when the beacon service it bound to is ready.
package org.altbeacon.beacon;

public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
