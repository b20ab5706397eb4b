package unnamed;

/**
 * A class that helps to detect steps. It consists of a peak tracker that detects peaks of the
 * acceleration norm and notifies the listener about detected steps, and a walking state machine
 * that detects the walking state based on step events.
 */
public final class StepCounter implements SensorListener, WalkingStateListener {

    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    private long lastTime;                  // Time of the last acceleration sample
    /**
     * Must be set before a walking state change, since onStateChanged calls it without a check.
     */
    public StepListener listener;           // Listener for detected steps

    private AlgorithmConfig config = AlgorithmConfig.getInstance();             // Parameters for the step detection
    public WalkingStateMachine walkingState = new WalkingStateMachine();

    private boolean stepCandidate = false;                      // detected step

    // avoid multiple triggers for one step
    private double refractoryEnd = 0;                           // end of current refractory interval [s]
    /**
     * Read once at construction; later config changes do not affect it.
     */
    private double refractoryPeriod = config.stepRefractoryPeriod;  // length of refractory period [s]

    // calculate peaks
    private PeakTracker peakTracker = new PeakTracker(refractoryPeriod);

    ///////////////////////////////////////////////////////////////////////////
    // Public Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Registers this step counter at the sensor event bus and the walking state machine.
     */
    public final void register() {
        SensorDispatcher.register(this);
        walkingState.listeners.add(this);
    }

    /**
     * Unregisters this step counter from the sensor event bus and the walking state machine.
     */
    public final void unregister() {
        SensorDispatcher.unregister(this);
        walkingState.listeners.remove(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onAcceleration(AccelerationEvent message) {
        boolean falling, stepDetected;
        double acceleration;

        PeakTracker pt = peakTracker;

        // Use acceleration norm
        acceleration = Math.sqrt(Math.pow(message.x, 2) + Math.pow(message.y, 2) + Math.pow(message.z, 2));

        // Register sample to the peakTracker
        pt.samples.add(new PeakSample(pt, message.timestamp, acceleration));
        pt.update();

        // lastTime is in nanoseconds, while refractoryEnd is in seconds.
        lastTime = message.timestamp;
        // check if step detection is allowed
        if (config.stepDetectionEnabled) {
            // check if currently in a refractory period
            if (refractoryEnd > 1e-9 * lastTime) {
                // No new steps allowed
                return;
            }

            // falling holds the previous candidate, so a step is reported only when the candidate
            // goes from false to true.
            falling = stepCandidate;

            // A step candidate is a rise above the threshold from a minimum to a later maximum
            boolean isStep;
            // Uses the extremes of all samples the tracker currently holds. A step needs the
            // maximum to come after the minimum and to exceed it by more than the threshold.
            if (peakTracker.samples.size() < 2) {
                isStep = false;
            } else {
                PeakSample max = null;
                PeakSample min = null;
                for (PeakSample sample : peakTracker.samples) {
                    if (min == null || sample.value < min.value) {
                        min = sample;
                    }
                    if (max == null || sample.value > max.value) {
                        max = sample;
                    }
                }
                PeakPair pair = new PeakPair(peakTracker, min, max);
                if (pair.low != null && pair.high != null) {
                    boolean rising = pair.low.time < pair.high.time;
                    isStep = pair.high.value - pair.low.value > peakTracker.config.stepThreshold && rising;
                } else {
                    isStep = false;
                }
            }
            stepCandidate = isStep;
            stepDetected = stepCandidate && !falling;
            // The refractory end moves forward on every candidate sample, so a long candidate
            // keeps new steps blocked.
            if (stepCandidate) {
                // initiate refractory period
                refractoryEnd = (1e-9 * lastTime) + refractoryPeriod;
            }

            // Frequency decays on every acceleration sample that is not a candidate.
            if (!stepCandidate) {
                // Let the step frequency decay
                walkingState.stepFrequency = walkingState.config.stepFrequencyDecay * walkingState.stepFrequency;
                walkingState.updateState();
            }

            if (stepDetected && (listener != null)) {
                // onReset is the step notification.
                listener.onReset();

                // Update the step frequency from the time since the last step
                double interval = 1e-9 * (lastTime - walkingState.lastStepTime);
                // Intervals of 0.25 s or less leave both the frequency and lastStepTime unchanged.
                // Example: interval 0.5 s, smoothing 0.8 and frequency 1.5 give 0.2*2 + 1.2 = 1.6.
                if (0.25 < interval) {
                    double smoothed = walkingState.config.stepFrequencySmoothing * walkingState.stepFrequency;
                    walkingState.stepFrequency = 1.0 / interval * (1.0 - walkingState.config.stepFrequencySmoothing) + smoothed;
                    walkingState.updateState();
                    walkingState.lastStepTime = lastTime;
                }
            }
        }
    }

    @Override
    public final void onRotation(RotationEvent w) {
        // Not useful.
    }

    @Override
    public final void onMagnetic(MagneticEvent alpha) {
        // Not useful.
    }

    @Override
    public final void onPressure(PressureEvent beta) {
        // Not useful.
    }

    @Override
    public final void onStateChanged(WalkingState newState, double stepLength) {
        listener.onStateChanged(newState, stepLength);
    }

    @Override
    public final void resetState() {
        // Not useful.
    }

    @Override
    public final String toString() {
        String s = "stepThreshold:" + config.stepThreshold;
        s += ", \t stepLength:" + config.stepLength;
        s += ", \t stepFreq:" + walkingState.stepFrequency;
        s += ", \t walkingState:" + walkingState.getState();
        s += ", \t stepCandidateIsDetected:" + stepCandidate;
        return s;
    }
}
