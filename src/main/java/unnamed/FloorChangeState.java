package unnamed;

/**
 * Whether the air pressure shows the user going up or down.
 */
public enum FloorChangeState {
    NO_CHANGE, UP_CHANGE_IN_PROGRESS, DOWN_CHANGE_IN_PROGRESS
}
