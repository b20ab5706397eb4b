package com.galtanor.slutilities.type;

/**
 * A geo coordinate in the frame of an external venue map, made by the map's transformation.
 */
public class MicelloCoordinate2D extends GeoCoordinate2D {

    public MicelloCoordinate2D(GeoCoordinate2D coordinate) {
        super(coordinate);
    }
}
