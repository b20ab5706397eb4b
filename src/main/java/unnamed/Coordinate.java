package unnamed;

/**
 * A point in a map's local frame, in meters: x to the north, y to the west of the map origin
 * (before the map's orientation is applied). Angles run from x towards y, in radians. rotate and
 * scale change the point in place and return it.
 */
public class Coordinate {

    protected double x;
    protected double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final double getNorth() {
        return x;
    }

    public final double getEast() {
        return y;
    }

    /**
     * Turns the point about the origin by angle radians.
     */
    public final Coordinate rotate(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double rx = x * cos - y * sin;
        y = x * sin + y * cos;
        x = rx;
        return this;
    }

    public final Coordinate scale(double factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    public final double distanceTo(Coordinate other) {
        return Math.hypot(other.x - x, other.y - y);
    }

    /**
     * Angle of the direction from this point to other.
     */
    public final double headingTo(Coordinate other) {
        return Math.atan2(other.y - y, other.x - x);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Coordinate other = (Coordinate) obj;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
