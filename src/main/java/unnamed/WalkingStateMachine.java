package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can query the information of the current walking state of the user. Also it is
 * possible to register some {@link WalkingStateListener} to get informed about walking state
 * changes.
 */
public final class WalkingStateMachine {

    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    // Parameters
    AlgorithmConfig config = AlgorithmConfig.getInstance();

    // Observers
    List<WalkingStateListener> listeners = new ArrayList<>();

    // Stored values
    private WalkingState state = WalkingState.STANDING;                       // Current state
    /**
     * Set by StepCounter, in nanoseconds.
     */
    long lastStepTime = 0;                                      // Time of the last step
    /**
     * Steps per second, smoothed and decayed by StepCounter.
     */
    double stepFrequency = 0.0;                                 // Step frequency

    ///////////////////////////////////////////////////////////////////////////
    // Public Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the current {@link WalkingState}.
     */
    public final WalkingState getState() {
        // With detection disabled the internal state is kept but reported as UNKNOWN.
        return config.stepDetectionEnabled ? state : WalkingState.UNKNOWN;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * updates the current {@link WalkingState} based on the stepFrequency and
     * notifies the {@link WalkingStateListener}s.
     */
    void updateState() {
        double stepLength;
        WalkingState oldWstate = state;

        // Hysteresis: STANDING and UNKNOWN use the enter thresholds, while RUNNING and WALKING use
        // the stay thresholds to keep or lower their state. This method never sets UNKNOWN.
        switch (state) {
            case UNKNOWN:
                if (stepFrequency > config.runningEnterFrequency) {
                    state = WalkingState.RUNNING;
                } else if (stepFrequency > config.walkingEnterFrequency) {
                    state = WalkingState.WALKING;
                } else {
                    state = WalkingState.STANDING;
                }
                break;
            case RUNNING:
                if (stepFrequency > config.runningStayFrequency) {
                    state = WalkingState.RUNNING;
                } else if (stepFrequency > config.walkingStayFrequency) {
                    state = WalkingState.WALKING;
                } else {
                    state = WalkingState.STANDING;
                }
                break;
            case WALKING:
                if (stepFrequency > config.runningEnterFrequency) {
                    state = WalkingState.RUNNING;
                } else if (stepFrequency > config.walkingStayFrequency) {
                    state = WalkingState.WALKING;
                } else {
                    state = WalkingState.STANDING;
                }
                break;
            case STANDING:
                if (stepFrequency > config.runningEnterFrequency) {
                    state = WalkingState.RUNNING;
                } else if (stepFrequency > config.walkingEnterFrequency) {
                    state = WalkingState.WALKING;
                } else {
                    state = WalkingState.STANDING;
                }
                break;
        }

        // Listeners are told only about actual changes.
        if (!state.equals(oldWstate)) {
            // Example: config stepLength 0.7 and frequency 1.8 pass 1.26.
            stepLength = config.stepLength * stepFrequency;
            // Notify listeners
            for (WalkingStateListener listener : listeners) {
                listener.onStateChanged(state, stepLength);
            }
        }
    }
}
