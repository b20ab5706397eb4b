/*
 * Passes one beacon quantity to its base and adds no state of its own.
 */
package unnamed;

public final class SLGenericQuantityData extends QuantityData {

    public SLGenericQuantityData(SLGenericQuantity quantity) {
        super(quantity);
    }
}
