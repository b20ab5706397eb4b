package unnamed;

/**
 * A radio signal source the positioning can measure, identified by its technology and its uid
 * (a Wi-Fi or BLE address, or "uuid:major:minor" for an iBeacon).
 */
public abstract class Quantity {

    private final RadioTechnology technology;
    private final String uid;

    protected Quantity(RadioTechnology technology, String uid) {
        this.technology = technology;
        this.uid = uid;
    }

    /**
     * The quantity of the given technology; null for a technology without its own quantity.
     */
    public static Quantity of(RadioTechnology technology, String uid, int subId) {
        switch (technology) {
            case WIFI_2p4GHz:
                return new Wifi24GhzQuantity(uid);
            case WIFI_5GHz:
                return new Wifi5GhzQuantity(uid);
            case WIFI_GENERIC:
                return new WifiGenericQuantity(uid);
            case BLE_IBEACON:
                return new IBeaconQuantity(uid);
            case BLE_SLGENERIC:
                return new SLGenericQuantity(uid, subId);
            case BLE_GENERIC:
                return new BleGenericQuantity(uid);
            default:
                return null;
        }
    }

    public final RadioTechnology getTechnology() {
        return technology;
    }

    public final String getUid() {
        return uid;
    }

    public final boolean isWifi() {
        return technology == RadioTechnology.WIFI_2p4GHz || technology == RadioTechnology.WIFI_5GHz
                || technology == RadioTechnology.WIFI_GENERIC;
    }

    public IBeaconQuantity asIBeacon() {
        return null;
    }

    public SLGenericQuantity asSLGeneric() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && uid.equals(((Quantity) obj).uid);
    }

    @Override
    public int hashCode() {
        return 31 * technology.hashCode() + uid.hashCode();
    }

    @Override
    public String toString() {
        return technology.label + ":" + uid;
    }
}
