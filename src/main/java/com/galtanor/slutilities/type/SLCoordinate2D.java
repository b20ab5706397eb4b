package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;

/**
 * A geo coordinate in the positioning system's own frame (WGS84 degrees).
 */
public class SLCoordinate2D extends GeoCoordinate2D {

    public SLCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public SLCoordinate2D(GeoCoordinate2D coordinate) {
        super(coordinate);
    }

    /**
     * Same layout as {@link GeoCoordinate2D#fromJson}.
     */
    public static SLCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        return new SLCoordinate2D(GeoCoordinate2D.fromJson(reader));
    }
}
