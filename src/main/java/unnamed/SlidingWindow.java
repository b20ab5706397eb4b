package unnamed;

/**
 * Used as a sliding window by the {@link HeadingFilter}. Values and their times are recorded.
 */
public final class SlidingWindow {

    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    // Parameters
    AlgorithmConfig config = AlgorithmConfig.getInstance();

    // Sample data
    int bufferSize = (int) (config.weightWindowLength * 100);
    /**
     * Holds 100 entries per second of window length; for example, 5 s gives 500.
     */
    double[] values = new double[bufferSize];
    double[] times = new double[bufferSize];

    // Sum informations
    double removedSum = 0.0;
    double runningSum = 0.0;

    // Index
    int lastIndex = -1;
    int headIndex = 0;

    ///////////////////////////////////////////////////////////////////////////
    // Public Functions
    ///////////////////////////////////////////////////////////////////////////

    public final void clear() {
        // Only entries up to lastIndex are zeroed. removedSum is not touched here because
        // HeadingFilter zeroes it after every append.
        for (int i = 0; i <= lastIndex; ++i) {
            values[i] = 0;
            times[i] = 0;
        }
        lastIndex = -1;
        headIndex = 0;
        runningSum = 0.0;
    }
}
