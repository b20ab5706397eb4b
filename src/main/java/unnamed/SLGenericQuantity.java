package unnamed;

/**
 * A positioning beacon of the library's own kind: one transmitter uid with several sub ids.
 */
public final class SLGenericQuantity extends Quantity {

    private final int subId;

    public SLGenericQuantity(String uid, int subId) {
        super(RadioTechnology.BLE_SLGENERIC, uid);
        this.subId = subId;
    }

    public int getSubId() {
        return subId;
    }

    @Override
    public SLGenericQuantity asSLGeneric() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ((SLGenericQuantity) obj).subId == subId;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + subId;
    }
}
