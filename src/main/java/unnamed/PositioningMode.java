package unnamed;

/**
 * DR_ONLY: steps only; WIFI_ONLY: radio only; DR_WIFI: both; SUBPATH: along a given path.
 */
public enum PositioningMode {
    DR_ONLY, WIFI_ONLY, DR_WIFI, SUBPATH
}
