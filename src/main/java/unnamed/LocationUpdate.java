package unnamed;

/**
 * What caused a position update.
 */
public enum LocationUpdate {
    STEP, WIFI, MANUAL
}
