package unnamed;

import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Contains geo-referencing parameters which allow the conversion to and from geo-coordinates.
 */
public final class GeoReference {

    /**
     * Network location.
     */
    public SLCoordinate2D networkLocation;

    /**
     * Network orientation in radians.
     */
    Double networkOrientation;

    /**
     * @param networkLocation       location of the origin of the venue
     * @param networkOrientation    network orientation
     */
    private GeoReference(SLCoordinate2D networkLocation, Double networkOrientation) {
        this.networkLocation = networkLocation;
        this.networkOrientation = networkOrientation;
    }

    /**
     * Reads networkOrientation in degrees and stores it in radians. Both fields are required and
     * unknown fields are skipped. Reaching the 1000th field makes parsing fail.
     */
    public static GeoReference parse(JsonReader reader) throws IOException, SLJsonProcessingException {
        SLCoordinate2D networkLocation = null;
        Double networkOrientation = null;

        for(int limit = 0; reader.peek() != JsonToken.END_OBJECT; ++limit) {
            if(limit >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = reader.nextName();
            reader.peek();
            if("networkOrientation".equals(name)) {
                networkOrientation = Double.valueOf(reader.nextDouble());
                // Converts degrees to radians. For example, 90 becomes about 1.5708.
                networkOrientation = 3.141592653589793D * networkOrientation.doubleValue() / 180.0D;
            } else if("networkLocation".equals(name)) {
                networkLocation = SLCoordinate2D.fromJson(reader);
            } else if(reader.getCurrentValue() != null) {
                reader.skipValue();
            }
        }

        // The null checks run after the loop, so field order in the input does not matter. A
        // repeated field keeps its last value.
        if(networkOrientation == null) {
            throw new SLMissingJsonFieldException("networkOrientation object is missing");
        } else if(networkLocation == null) {
            throw new SLMissingJsonFieldException("networkLocation field is missing");
        } else {
            return new GeoReference(networkLocation, networkOrientation);
        }
    }

    /**
     * Converts the given local coordinate depending on the geo network to a geo coordinate.
     *
     * @param localCoordinate   coordinate to be converted
     * @param networkLocation   location of map origin in geo coordinate system
     * @param networkOrientation     orientation of the map with respect to the north
     * @return corresponding geo coordinate
     */
    public static GeoCoordinate2D localToGeo(Coordinate localCoordinate, GeoCoordinate2D networkLocation, double networkOrientation) {

        // rotate into the north-aligned frame
        Coordinate coordinate = localCoordinate.rotate(-networkOrientation);
        // Rotating by the negated orientation undoes the rotation applied in geoToLocal.
        double north = coordinate.getNorth();
        double east = coordinate.getEast();

        // convert on a sphere
        double latitude = networkLocation.getLatitude() + north * 57.29577951308232 / 6.3674446571225E06;
        // Dividing by the cosine of the origin latitude widens the degree step away from the
        // equator. At 60 degrees, a given east offset moves twice as far in longitude as at the
        // equator, and near the poles the offset grows without bound. The sign of east here must
        // stay opposite to the one in geoToLocal so that the two functions invert each other.
        double longitude = networkLocation
                .getLongitude()
                - east * 57.29577951308232
                / (Math.cos(networkLocation.getLatitude() * Math.PI / 180.0) * 6.3674446571225E06);
        return new GeoCoordinate2D(latitude, longitude);
    }

    /**
     * Converts the given geo coordinate to a local coordinate depending on the geo network.
     *
     * @param geoCoordinate     coordinate to be converted
     * @param networkLocation   location of map origin in geo coordinate system
     * @param networkOrientation     orientation of the map with respect to the north
     * @return corresponding map coordinate
     */
    public static Coordinate geoToLocal(GeoCoordinate2D geoCoordinate, GeoCoordinate2D networkLocation, double networkOrientation) {

        // offsets in the north-aligned frame
        double north = (geoCoordinate.getLatitude() - networkLocation.getLatitude()) * Math.PI / 180.0
                * 6.3674446571225E06;
        // This is the inverse of localToGeo. It converts degrees back to radians and multiplies by
        // the same radius constant, using the same cosine factor and a negated longitude
        // difference.
        double east = -(geoCoordinate.getLongitude() - networkLocation.getLongitude()) * Math.PI / 180.0
                * 6.3674446571225E06 * Math.cos(networkLocation.getLatitude() * Math.PI / 180.0);

        // rotate into the map frame
        Coordinate outCoordinate = new Coordinate(north, east);
        // Rotating by the positive orientation undoes the negative rotation in localToGeo.
        return outCoordinate.rotate(networkOrientation);
    }

    /**
     * @param geoOrientation    orientation
     * @return corresponding local orientation
     */
    public final double relativeOrientation(double geoOrientation) {
        // Unboxes networkOrientation. parse never produces a null value there.
        return networkOrientation - geoOrientation;
    }

    /**
     * @param coordinate    coordinate to be converted
     * @return corresponding geo coordinate
     */
    public final SLCoordinate3D toGeoCoordinate3D(FloorPoint coordinate) {
        GeoCoordinate2D geoPoint = localToGeo(coordinate.getCoordinate(), networkLocation, networkOrientation);
        return new SLCoordinate3D(geoPoint.getLatitude(), geoPoint.getLongitude(), coordinate.getFloorNr());
    }

    /**
     * @param coordinate    coordinate to be converted
     * @return corresponding map coordinate
     */
    public final FloorPoint toLocalCoordinate(SLCoordinate3D coordinate) {
        return new FloorPoint(geoToLocal(coordinate.getCoordinate2D(), networkLocation, networkOrientation),
                coordinate.getFloorNr());
    }

    /**
     * @param geoOrientation    orientation
     * @return corresponding local orientation delta
     */
    public final double orientationDelta(double geoOrientation) {
        return networkOrientation - geoOrientation;
    }

    /**
     * The orientation is compared as a Double, so 0.0 and -0.0 count as different.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GeoReference other = (GeoReference) obj;
        if (networkLocation == null) {
            if (other.networkLocation != null) {
                return false;
            }
        } else if (!networkLocation.equals(other.networkLocation)) {
            return false;
        }
        if (networkOrientation == null) {
            if (other.networkOrientation != null) {
                return false;
            }
        } else if (!networkOrientation.equals(other.networkOrientation)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((networkLocation == null) ? 0 : networkLocation.hashCode());
        result = prime * result + ((networkOrientation == null) ? 0 : networkOrientation.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "GeoRef [networkLocation=" + networkLocation + ", networkOrientation=" + networkOrientation + "]";
    }
}
