package unnamed;

/**
 * Air pressure in hPa; the timestamp is in nanoseconds.
 */
public final class PressureEvent {

    public final SensorSource source;
    public final long timestamp;
    public final double pressure;

    public PressureEvent(SensorSource source, long timestamp, double pressure) {
        this.source = source;
        this.timestamp = timestamp;
        this.pressure = pressure;
    }
}
