package unnamed;

/**
 * One step: its length in meters and its compass heading in radians.
 */
public final class StepVector {

    public final double length;
    public final double heading;

    public StepVector(double length, double heading) {
        this.length = length;
        this.heading = heading;
    }
}
