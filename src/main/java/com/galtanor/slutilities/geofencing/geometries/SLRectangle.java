package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * A rectangle given by one corner (base) and its two neighbouring corners, on the floor of base.
 * Containment is tested in a flat approximation around base, which holds for building sizes.
 */
public final class SLRectangle implements SLGeometry {

    private final SLGeometryId id;
    private final SLCoordinate3D base;
    private final SLCoordinate3D edge1;
    private final SLCoordinate3D edge2;

    public SLRectangle(SLGeometryId id, SLCoordinate3D base, SLCoordinate3D edge1, SLCoordinate3D edge2) {
        this.id = id;
        this.base = base;
        this.edge1 = edge1;
        this.edge2 = edge2;
    }

    @Override
    public SLGeometryId getGeometryId() {
        return id;
    }

    /** East and north offsets of c from base, in degrees of latitude. */
    private double[] offset(SLCoordinate3D c) {
        double cos = Math.cos(Math.toRadians(base.getLatitude()));
        return new double[]{(c.getLongitude() - base.getLongitude()) * cos, c.getLatitude() - base.getLatitude()};
    }

    /**
     * Writes the location as base + a (edge1 - base) + b (edge2 - base); inside when a and b both
     * lie in [0, 1].
     */
    @Override
    public boolean contains(SLCoordinate3D location) {
        if (location.getFloorNr() == null || !location.getFloorNr().equals(base.getFloorNr())) {
            return false;
        }
        double[] u = offset(edge1);
        double[] v = offset(edge2);
        double[] p = offset(location);
        double det = u[0] * v[1] - u[1] * v[0];
        if (det == 0) {
            return false;
        }
        double a = (p[0] * v[1] - p[1] * v[0]) / det;
        double b = (u[0] * p[1] - u[1] * p[0]) / det;
        return a >= 0 && a <= 1 && b >= 0 && b <= 1;
    }

    @Override
    public String toString() {
        return "SLRectangle [" + id + ", " + base + ", " + edge1 + ", " + edge2 + "]";
    }
}
