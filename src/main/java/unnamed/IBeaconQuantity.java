/*
 * A Quantity fixed to the BLE iBeacon technology. asIBeacon returns the object itself, so no cast
 * is needed.
 */
package unnamed;

/**
 * An iBeacon, by "uuid:major:minor".
 */
public final class IBeaconQuantity extends Quantity {

    public IBeaconQuantity(String uid) {
        super(RadioTechnology.BLE_IBEACON, uid);
    }

    @Override
    public IBeaconQuantity asIBeacon() {
        return this;
    }
}
