// Stand-in for the AltBeacon library (Bluetooth beacons): one identifier of a beacon, compared
// without regard to case.
package org.altbeacon.beacon;

public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value.toLowerCase(java.util.Locale.ROOT);
    }

    public static Identifier parse(String value) {
        return new Identifier(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
