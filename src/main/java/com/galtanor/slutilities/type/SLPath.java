package com.galtanor.slutilities.type;

import java.util.List;

/**
 * A route: its points, its total length in meters, and for each leg between two points its length
 * and its heading in degrees.
 */
public class SLPath {

    private final List<SLCoordinate3D> coordinates;
    private final Double length;
    private final List<Double> distances;
    private final List<Double> headings;

    public SLPath(List<SLCoordinate3D> coordinates, Double length, List<Double> distances, List<Double> headings) {
        this.coordinates = coordinates;
        this.length = length;
        this.distances = distances;
        this.headings = headings;
    }

    public final List<SLCoordinate3D> getCoordinates() {
        return coordinates;
    }

    public final Double getLength() {
        return length;
    }

    public final List<Double> getDistances() {
        return distances;
    }

    public final List<Double> getHeadings() {
        return headings;
    }
}
