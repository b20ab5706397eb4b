package unnamed;

/**
 * A Wi-Fi access point of unknown band, by BSSID.
 */
public final class WifiGenericQuantity extends Quantity {

    public WifiGenericQuantity(String uid) {
        super(RadioTechnology.WIFI_GENERIC, uid);
    }
}
