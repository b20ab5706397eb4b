package unnamed;

/**
 * The origin of a sensor event: a device sensor, or a correction made from one.
 */
public final class SensorSource {

    public final String name;

    public SensorSource() {
        this("derived");
    }

    public SensorSource(String name) {
        this.name = name;
    }
}
