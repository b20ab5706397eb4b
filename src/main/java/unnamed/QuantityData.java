package unnamed;

/**
 * What the radio map knows about a quantity: whether it is used for positioning (enabled) and
 * whether it is installed at the venue (present).
 */
public abstract class QuantityData {

    private final Quantity quantity;
    boolean enabled = true;
    boolean present = true;

    protected QuantityData(Quantity quantity) {
        this.quantity = quantity;
    }

    public final Quantity getQuantity() {
        return quantity;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isPresent() {
        return present;
    }

    public final QuantityWrapper wrap(QuantityId id) {
        return new QuantityWrapper(id, this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        QuantityData other = (QuantityData) obj;
        return quantity.equals(other.quantity) && enabled == other.enabled && present == other.present;
    }

    @Override
    public int hashCode() {
        return 4 * quantity.hashCode() + (enabled ? 2 : 0) + (present ? 1 : 0);
    }

    @Override
    public String toString() {
        return quantity + (enabled ? "" : " disabled") + (present ? "" : " absent");
    }
}
