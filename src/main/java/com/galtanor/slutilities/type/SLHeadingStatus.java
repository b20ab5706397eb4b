package com.galtanor.slutilities.type;

/**
 * Whether a reported heading is backed by the sensors (CONFIRMED) or only assumed.
 */
public enum SLHeadingStatus {
    CONFIRMED, UNCONFIRMED
}
