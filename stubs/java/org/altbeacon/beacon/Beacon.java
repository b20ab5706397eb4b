// Stand-in for the AltBeacon library: a beacon as advertised, or as seen with a signal strength.
// Two beacons are equal when their identifiers are.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.List;

public class Beacon {
    private final Identifier[] ids;
    private final int manufacturer;
    private final int txPower;
    private final int rssi;

    private Beacon(Identifier[] ids, int manufacturer, int txPower, int rssi) {
        this.ids = ids;
        this.manufacturer = manufacturer;
        this.txPower = txPower;
        this.rssi = rssi;
    }

    public Identifier getId1() {
        return ids[0];
    }

    public Identifier getId2() {
        return ids[1];
    }

    public Identifier getId3() {
        return ids[2];
    }

    List<Identifier> getIdentifiers() {
        return Arrays.asList(ids);
    }

    /** Metres, from the calibrated power at 1 m and the signal seen (free-space path loss). */
    public double getDistance() {
        // Plain free-space formula here: txPower -59 and rssi -79 give 10^((-59+79)/20) = 10 m.
        // AltBeacon instead fits a device-specific curve.
        return Math.pow(10, (txPower - rssi) / 20.0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Beacon && Arrays.equals(((Beacon) o).ids, ids);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(ids);
    }

    @Override
    public String toString() {
        return "id1: " + ids[0] + " id2: " + ids[1] + " id3: " + ids[2];
    }

    public static class Builder {
        private final Identifier[] ids = new Identifier[3];
        private int manufacturer;
        private int txPower;
        private int rssi;

        public Builder setId1(String id) {
            ids[0] = Identifier.parse(id);
            return this;
        }

        public Builder setId2(String id) {
            ids[1] = Identifier.parse(id);
            return this;
        }

        public Builder setId3(String id) {
            ids[2] = Identifier.parse(id);
            return this;
        }

        public Builder setManufacturer(int manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder setTxPower(int txPower) {
            this.txPower = txPower;
            return this;
        }

        public Builder setRssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public Beacon build() {
            // Ids never set stay null here, so getId2 of a beacon built with only id1 is null.
            // AltBeacon leaves unset ids out of its list.
            return new Beacon(ids.clone(), manufacturer, txPower, rssi);
        }
    }
}
