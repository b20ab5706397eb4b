package unnamed;

/**
 * Told by the {@link WalkingStateMachine} when the walking state changes.
 */
public interface WalkingStateListener {

    /**
     * @param stepLength the configured step length times the step frequency, in meters per second
     */
    void onStateChanged(WalkingState newState, double stepLength);
}
