/*
 * Binds a 2.4 GHz Wi-Fi quantity to the shared QuantityData base.
 */
package unnamed;

public final class Wifi24GhzQuantityData extends QuantityData {

    public Wifi24GhzQuantityData(Wifi24GhzQuantity quantity) {
        super(quantity);
    }
}
