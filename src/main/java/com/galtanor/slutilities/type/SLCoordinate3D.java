/*
 * Pairs a latitude and longitude with a floor number, which may be null, and compares and hashes
 * on both.
 */
package com.galtanor.slutilities.type;

/**
 * A geo coordinate together with the floor it lies on.
 */
public class SLCoordinate3D {

    private final SLCoordinate2D coordinate2D;
    private final FloorNr floorNr;

    public SLCoordinate3D(GeoCoordinate2D coordinate, FloorNr floorNr) {
        // Rewrapping makes the stored part an SLCoordinate2D, so equals, which for 2D coordinates
        // also compares classes, matches a point whatever 2D subclass it was built from.
        this.coordinate2D = new SLCoordinate2D(coordinate);
        this.floorNr = floorNr;
    }

    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        this(new SLCoordinate2D(latitude, longitude), floorNr);
    }

    public SLCoordinate3D(SLCoordinate3D other) {
        this(other.coordinate2D, other.floorNr);
    }

    public final SLCoordinate2D getCoordinate2D() {
        return coordinate2D;
    }

    public final FloorNr getFloorNr() {
        return floorNr;
    }

    public final double getLatitude() {
        return coordinate2D.getLatitude();
    }

    public final double getLongitude() {
        return coordinate2D.getLongitude();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SLCoordinate3D)) {
            return false;
        }
        SLCoordinate3D other = (SLCoordinate3D) obj;
        // Null floors match only each other: a point with floor 2 differs from the same point with
        // no floor.
        return coordinate2D.equals(other.coordinate2D)
                && (floorNr == null ? other.floorNr == null : floorNr.equals(other.floorNr));
    }

    @Override
    public int hashCode() {
        // A null floor hashes as 0, consistent with equals.
        return 31 * coordinate2D.hashCode() + (floorNr == null ? 0 : floorNr.hashCode());
    }

    @Override
    public String toString() {
        return "SLCoordinate3D [latitude=" + getLatitude() + ", longitude=" + getLongitude() + ", floorNr=" + floorNr + "]";
    }
}
