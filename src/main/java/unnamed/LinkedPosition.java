package unnamed;

/**
 * A point on the network together with the heading of the link it lies on.
 */
public class LinkedPosition extends FloorPoint {

    private final double heading;

    public LinkedPosition(FloorPoint point, double heading) {
        super(point);
        this.heading = heading;
    }

    public final double getHeading() {
        return heading;
    }
}
