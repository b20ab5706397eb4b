package unnamed;

/**
 * A Wi-Fi access point in the 2.4 GHz band, by BSSID.
 */
public final class Wifi24GhzQuantity extends Quantity {

    public Wifi24GhzQuantity(String uid) {
        super(RadioTechnology.WIFI_2p4GHz, uid);
    }
}
