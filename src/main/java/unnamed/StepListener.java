package unnamed;

/**
 * This interface must be implemented by anyone who is interested in to be notified about
 * events related to steps.
 */
public interface StepListener {
    /**
     * Gets invoked when the walking state changed.
     */
    void onStateChanged(WalkingState newWalkingState, double stepLength);


    /**
     * Gets invoked when a step is detected.
     */
    void onReset();
}
