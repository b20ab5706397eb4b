package unnamed;

/**
 * Which radio measurements update the position.
 */
public enum MeasurementSources {
    WIFI, BEACONS, WIFI_AND_BEACONS;

    public boolean usesWifi() {
        return this != BEACONS;
    }

    public boolean usesBeacons() {
        return this != WIFI;
    }
}
