/*
 * Holds one location report in final fields, the same three values a listener's didUpdateLocation
 * receives, so they can be stored or passed on as one object.
 */
package com.galtanor.slutilities.type;

/**
 * One reported location: where, how uncertain (meters) and with which status.
 */
public class SLLocationState {

    private final SLCoordinate3D location;
    /**
     * Meters, as in the listener's uncertaintyRadius.
     */
    private final double uncertaintyRadius;
    private final SLLocationStatus status;

    public SLLocationState(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.status = status;
    }

    public final SLCoordinate3D getLocation() {
        return location;
    }

    public final double getUncertaintyRadius() {
        return uncertaintyRadius;
    }

    public final SLLocationStatus getStatus() {
        return status;
    }
}
