/*
 * Binds a 5 GHz Wi-Fi quantity to the shared QuantityData base.
 */
package unnamed;

public final class Wifi5GhzQuantityData extends QuantityData {

    public Wifi5GhzQuantityData(Wifi5GhzQuantity quantity) {
        super(quantity);
    }
}
