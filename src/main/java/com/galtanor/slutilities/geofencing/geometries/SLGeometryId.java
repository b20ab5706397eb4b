/*
 * Wraps a string id so ids compare and hash by their text; SLServiceManager relies on this
 * equality to refuse a second geometry with the same id.
 */
package com.galtanor.slutilities.geofencing.geometries;

/**
 * The id of a geofence geometry.
 */
public final class SLGeometryId {

    private final String id;

    public SLGeometryId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SLGeometryId && id.equals(((SLGeometryId) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
