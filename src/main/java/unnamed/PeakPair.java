package unnamed;

/**
 * The lowest and the highest sample a {@link PeakTracker} holds.
 */
public final class PeakPair {

    final PeakTracker tracker;
    public final PeakSample low;
    public final PeakSample high;

    public PeakPair(PeakTracker tracker, PeakSample low, PeakSample high) {
        this.tracker = tracker;
        this.low = low;
        this.high = high;
    }
}
