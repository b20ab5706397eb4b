package com.galtanor.slutilities.type;

/**
 * How the user moves, from the gait and the vertical motion.
 */
public enum SLMotionType {
    UNKNOWN, STANDING, WALKING, RUNNING, STAIR, ESCALATOR, ELEVATOR
}
