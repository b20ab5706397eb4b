package unnamed;

/**
 * Magnetic field, microtesla, in device axes. The timestamp is in nanoseconds.
 */
public final class MagneticEvent {

    public final SensorSource source;
    public final long timestamp;
    public final double x;
    public final double y;
    public final double z;

    public MagneticEvent(SensorSource source, long timestamp, double x, double y, double z) {
        this.source = source;
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
