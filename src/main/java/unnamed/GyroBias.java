package unnamed;

/**
 * Constant offset of the gyroscope axes, in rad/s, subtracted from each rotation sample.
 */
public final class GyroBias {

    private final double x;
    private final double y;
    private final double z;

    public GyroBias(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
