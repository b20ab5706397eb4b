package com.galtanor.slutilities.type;

/**
 * CONFIRMED: backed by a recent radio update; UNCONFIRMED: carried on by steps or set by hand;
 * NO_LOCATION_AVAILABLE: no usable radio data.
 */
public enum SLLocationStatus {
    CONFIRMED, UNCONFIRMED, NO_LOCATION_AVAILABLE
}
