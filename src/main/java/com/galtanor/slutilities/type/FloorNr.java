/*
 * Wraps an int floor number so floors compare, sort and hash by value; equal numbers give equal
 * objects, which SLCoordinate3D and SLRectangle rely on when matching floors.
 */
package com.galtanor.slutilities.type;

/**
 * Number of a floor in a building; ordered by its value.
 */
public final class FloorNr implements Comparable<FloorNr> {

    private final int value;

    public FloorNr(int value) {
        this.value = value;
    }

    public Integer integerValue() {
        return value;
    }

    @Override
    public int compareTo(FloorNr other) {
        // Integer.compare cannot overflow, as subtracting the values could.
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FloorNr && ((FloorNr) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
