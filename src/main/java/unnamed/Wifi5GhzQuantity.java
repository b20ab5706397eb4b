package unnamed;

/**
 * A Wi-Fi access point in the 5 GHz band, by BSSID.
 */
public final class Wifi5GhzQuantity extends Quantity {

    public Wifi5GhzQuantity(String uid) {
        super(RadioTechnology.WIFI_5GHz, uid);
    }
}
