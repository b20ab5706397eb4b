package com.galtanor.slutilities.geofencing.interfaces;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * A geofence area on a floor.
 */
public interface SLGeometry {

    SLGeometryId getGeometryId();

    /**
     * Whether the location lies inside the area (on its floor).
     */
    boolean contains(SLCoordinate3D location);
}
