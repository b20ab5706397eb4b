package unnamed;

/**
 * A Bluetooth LE transmitter, by address.
 */
public final class BleGenericQuantity extends Quantity {

    public BleGenericQuantity(String uid) {
        super(RadioTechnology.BLE_GENERIC, uid);
    }
}
