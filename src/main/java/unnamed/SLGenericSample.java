package unnamed;

/**
 * A signal strength of one sub id of a positioning beacon, with the beacon's transmit power
 * (dBm at 1 m, -1 when unknown).
 */
public final class SLGenericSample extends LocationSample {

    public final int subId;
    public final int txPower;

    public SLGenericSample(QuantityId quantityId, SLGenericQuantity quantity, int subId, double rssi, int txPower, long timestamp) {
        super(quantityId, quantity, rssi, timestamp);
        this.subId = subId;
        this.txPower = txPower;
    }
}
