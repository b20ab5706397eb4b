/*
 * Holds one signal-strength reading with its quantity, id and timestamp. The technology comes from
 * the quantity, and the age is measured against TimeSource.nanos. A reading counts as active only
 * above the noise floor.
 */
package unnamed;

/**
 * A measured signal strength of one quantity.
 */
public class LocationSample implements Locatable {

    /** Signals at or below this strength (dBm) count as not heard. */
    static final double NOISE_FLOOR = -100.0;

    private final QuantityId quantityId;
    private final Quantity quantity;
    private final double value;
    private final long timestamp;
    /**
     * The only mutable field. Package code can disable a sample, and isEnabled reports it.
     */
    boolean enabled = true;

    public LocationSample(QuantityId quantityId, Quantity quantity, double value, long timestamp) {
        this.quantityId = quantityId;
        this.quantity = quantity;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final Quantity getQuantity() {
        return quantity;
    }

    @Override
    public final QuantityId getQuantityId() {
        return quantityId;
    }

    @Override
    public final RadioTechnology getTechnology() {
        return quantity.getTechnology();
    }

    @Override
    public final double getValue() {
        return value;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final double getAge() {
        // Converts nanoseconds to seconds: a sample stamped 2.5e9 ns before now gives 2.5. The
        // timestamp must come from the same clock as TimeSource.nanos.
        return (TimeSource.nanos() - timestamp) / 1e9;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isActive() {
        // The test is strictly above: exactly -100.0 dBm is inactive, and -99.5 is active.
        return value > NOISE_FLOOR;
    }

    @Override
    public String toString() {
        return quantity + " " + value + " dBm";
    }
}
