package unnamed;

import com.galtanor.slutilities.type.FloorNr;

import java.io.IOException;

/**
 * A local map point on a floor.
 */
public class FloorPoint extends Coordinate {

    private final FloorNr floorNr;

    public FloorPoint(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    public FloorPoint(Coordinate point, FloorNr floorNr) {
        this(point.getX(), point.getY(), floorNr);
    }

    public FloorPoint(FloorPoint other) {
        this(other.getX(), other.getY(), other.floorNr);
    }

    public final FloorNr getFloorNr() {
        return floorNr;
    }

    /**
     * A new plain coordinate, so turning it leaves this point as it is.
     */
    public final Coordinate getCoordinate() {
        return new Coordinate(x, y);
    }

    /**
     * Writes floorNr, x and y as NodeCore reads them.
     */
    public final void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        writer.writeProperty("floorNr", floorNr.integerValue().intValue());
        writer.writeProperty("x", x);
        writer.writeProperty("y", y);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && (floorNr == null ? ((FloorPoint) obj).floorNr == null : floorNr.equals(((FloorPoint) obj).floorNr));
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (floorNr == null ? 0 : floorNr.hashCode());
    }

    @Override
    public String toString() {
        return "FloorPoint [x=" + x + ", y=" + y + ", floorNr=" + floorNr + "]";
    }
}
