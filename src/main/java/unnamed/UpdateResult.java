package unnamed;

/**
 * Represents the result of an update step.
 */
public enum UpdateResult {
    /**
     * Particle state was successfully updated
     */
    STANDARD_UPDATE(false, false),

    /**
     * The standard score failed and particles were replaced by positions refined from the current
     * set.
     */
    LOCAL_REINIT(true, false),

    FLOOR_REINIT(true, false),

    /**
     * Particle state was set during multi floor crossing detection.
     */
    FLOOR_CHANGE_DETECTION_REINIT(true, false),

    /**
     * Also returned for a forced global reinit, whether or not new positions were accepted.
     */
    GLOBAL_REINIT(true, false),

    /**
     * The wifi scan provides a valid location, but the particle state update was not successful
     */
    NO_UPDATE(false, true),

    /**
     * The update was rejected, but the health counter was still above its floor, so no reinit was
     * tried.
     */
    NO_UPDATE_HEALTHSTATE(false, true),

    /**
     * The update was rejected and reinit was skipped because floor checks were off or there were
     * too few observations.
     */
    NO_UPDATE_NAVFILTER(false, true),

    /**
     * No usable wifi observations were available.
     */
    NO_USED_WIFI(false, false);

    UpdateResult(boolean reinit, boolean noUpdate) {
    }

    /**
     * Callers may change the returned array without affecting later calls.
     */
    public static UpdateResult[] copyValues() {
        return values().clone();
    }
}
