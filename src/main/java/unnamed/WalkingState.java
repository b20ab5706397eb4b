package unnamed;

/**
 * The gait from the step frequency.
 */
public enum WalkingState {
    UNKNOWN, STANDING, WALKING, RUNNING
}
