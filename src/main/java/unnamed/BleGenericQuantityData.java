/*
 * Links QuantityData to the quantity of one BLE transmitter.
 */
package unnamed;

public final class BleGenericQuantityData extends QuantityData {

    public BleGenericQuantityData(BleGenericQuantity quantity) {
        super(quantity);
    }
}
