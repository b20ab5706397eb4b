package unnamed;

/**
 * One measurement of a radio quantity: a received signal strength at a time.
 */
public interface Locatable {

    Quantity getQuantity();

    QuantityId getQuantityId();

    RadioTechnology getTechnology();

    /** Signal strength in dBm. */
    double getValue();

    /** Time of the measurement, elapsed realtime in nanoseconds. */
    long getTimestamp();

    /** Seconds since the measurement. */
    double getAge();

    /** Whether the sample may be used. */
    boolean isEnabled();

    /** Whether the transmitter was heard above the noise floor. */
    boolean isActive();
}
