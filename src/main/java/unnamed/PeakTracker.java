package unnamed;

import java.util.ArrayDeque;

/**
 * Keeps the acceleration samples of the last window seconds, in which StepCounter looks for a
 * rise from a low to a later high.
 */
public final class PeakTracker {

    final AlgorithmConfig config = AlgorithmConfig.getInstance();
    public final ArrayDeque<PeakSample> samples = new ArrayDeque<>();
    private final double window;

    public PeakTracker(double windowSeconds) {
        window = windowSeconds;
    }

    /**
     * Drops the samples older than the window, counted back from the newest one.
     */
    public void update() {
        PeakSample newest = samples.peekLast();
        while (newest != null && samples.size() > 1 && 1e-9 * (newest.time - samples.peekFirst().time) > window) {
            samples.pollFirst();
        }
    }
}
