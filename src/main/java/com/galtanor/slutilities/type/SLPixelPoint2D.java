/*
 * Holds a bitmap point as two doubles, read from JSON by fromJson and compared by exact value.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * A point on a floor bitmap, in pixels.
 */
public class SLPixelPoint2D {

    private final double x;
    private final double y;

    public SLPixelPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads {"x": .., "y": ..} from the object's START_OBJECT to its END_OBJECT; both are required.
     */
    public static SLPixelPoint2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double x = null;
        Double y = null;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            // Moves from the field name to its value before the name is matched.
            reader.nextToken();
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else {
                // Unknown fields are skipped with skipChildren, leaving the reader ready for the
                // next field name.
                reader.skipChildren();
            }
        }
        if (x == null || y == null) {
            // When both are missing, only x is named: an empty object gives "x field is missing".
            throw new SLMissingJsonFieldException((x == null ? "x" : "y") + " field is missing");
        }
        return new SLPixelPoint2D(x, y);
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SLPixelPoint2D)) {
            return false;
        }
        SLPixelPoint2D other = (SLPixelPoint2D) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
        // Double.hashCode so equal points hash alike.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "SLPixelPoint2D [x=" + x + ", y=" + y + "]";
    }
}
