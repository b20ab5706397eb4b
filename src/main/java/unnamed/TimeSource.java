package unnamed;

import android.os.SystemClock;

/**
 * Clock and small numeric helpers of the filters.
 */
public final class TimeSource {

    private TimeSource() {
    }

    /** Wall clock, milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** Elapsed realtime, nanoseconds, the time base of sensor events and samples. */
    public static long nanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    /**
     * The angle moved by whole turns into [-range, range) for range pi, or [-range, 2pi - range)
     * in general.
     */
    public static double wrapAngle(double angle, double range) {
        double turn = 2 * Math.PI;
        double wrapped = (angle + range) % turn;
        if (wrapped < 0) {
            wrapped += turn;
        }
        return wrapped - range;
    }

    public static double sum(double[] values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum;
    }
}
