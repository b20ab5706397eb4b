package unnamed;

/**
 * Parameters of the sensor algorithms: heading filter, step detection, walking states and
 * position smoothing. One shared instance.
 */
public final class AlgorithmConfig {

    private static final AlgorithmConfig INSTANCE = new AlgorithmConfig();

    // Heading filter
    public boolean gyroEnabled = true;
    public boolean useFilteredHeading = true;
    public boolean gyroBiasCorrectionEnabled = false;
    public GyroBias gyroBias = null;
    public boolean headingCorrectionEnabled = false;
    /** Seconds between published headings, and the change in radians that publishes at once. */
    public double headingPublishInterval = 0.5;
    public double headingPublishThreshold = 0.05;
    /** Largest mean magnetic inconsistency per second, and the window it is summed over (s). */
    public double weightThreshold = 10.0;
    public double weightWindowLength = 5.0;

    // Step detection (acceleration norm in m/s^2, times in seconds)
    public boolean stepDetectionEnabled = true;
    public double stepThreshold = 2.0;
    public double stepRefractoryPeriod = 0.35;
    public double stepLength = 0.7;
    public double stepFrequencyDecay = 0.99;
    public double stepFrequencySmoothing = 0.8;

    // Walking states, steps per second
    public double walkingEnterFrequency = 1.0;
    public double walkingStayFrequency = 0.5;
    public double runningEnterFrequency = 2.6;
    public double runningStayFrequency = 2.3;

    // Position smoothing
    public int resetSteps = 3;
    public double maxJumpDistance = 10.0;
    public double standingLambda = 0.1;
    public double movingLambda = 0.5;

    public static AlgorithmConfig getInstance() {
        return INSTANCE;
    }
}
