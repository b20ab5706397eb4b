package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.JsonWriteException;
import unnamed.JsonWriter;

/**
 * A point on the earth given by latitude and longitude in degrees.
 */
public class GeoCoordinate2D {

    private final double latitude;
    private final double longitude;

    public GeoCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCoordinate2D(GeoCoordinate2D other) {
        this(other.latitude, other.longitude);
    }

    /**
     * Reads {"latitude": .., "longitude": ..} with the reader on the object's START_OBJECT and
     * leaves it on its END_OBJECT. Both fields are required; other fields are skipped.
     */
    public static GeoCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double latitude = null;
        Double longitude = null;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("latitude".equals(name)) {
                latitude = reader.getDoubleValue();
            } else if ("longitude".equals(name)) {
                longitude = reader.getDoubleValue();
            } else {
                reader.skipChildren();
            }
        }
        if (latitude == null) {
            throw new SLMissingJsonFieldException("latitude field is missing");
        }
        if (longitude == null) {
            throw new SLMissingJsonFieldException("longitude field is missing");
        }
        return new GeoCoordinate2D(latitude, longitude);
    }

    /**
     * The point moved by the latitude and longitude of offset.
     */
    public static GeoCoordinate2D translate(GeoCoordinate2D point, GeoCoordinate2D offset) {
        return new GeoCoordinate2D(point.latitude + offset.latitude, point.longitude + offset.longitude);
    }

    /**
     * Writes the two fields fromJson reads, without the enclosing braces.
     */
    public final void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        writer.writeProperty("latitude", latitude);
        writer.writeProperty("longitude", longitude);
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        GeoCoordinate2D other = (GeoCoordinate2D) obj;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
