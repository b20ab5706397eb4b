package unnamed;

/**
 * A signal strength of an iBeacon, measured now.
 */
public final class IBeaconSample extends LocationSample {

    public IBeaconSample(QuantityId quantityId, IBeaconQuantity quantity, double rssi) {
        super(quantityId, quantity, rssi, TimeSource.nanos());
    }
}
