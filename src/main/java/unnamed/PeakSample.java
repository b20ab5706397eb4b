package unnamed;

/**
 * One acceleration norm sample held by a {@link PeakTracker}; time in nanoseconds.
 */
public final class PeakSample {

    final PeakTracker tracker;
    public final long time;
    public final double value;

    public PeakSample(PeakTracker tracker, long time, double value) {
        this.tracker = tracker;
        this.time = time;
        this.value = value;
    }
}
