/*
 * QuantityData made for an iBeacon quantity, adding nothing to its base.
 */
package unnamed;

public final class IBeaconQuantityData extends QuantityData {

    public IBeaconQuantityData(IBeaconQuantity quantity) {
        super(quantity);
    }
}
