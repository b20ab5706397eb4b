/*
 * Binds a Wi-Fi quantity of unknown band to QuantityData.
 */
package unnamed;

public final class WifiGenericQuantityData extends QuantityData {

    public WifiGenericQuantityData(WifiGenericQuantity quantity) {
        super(quantity);
    }
}
