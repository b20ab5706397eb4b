/*
 * Holds a linked position together with an uncertainty radius. The heading is taken from the
 * wrapped position, and the second constructor builds the position from coordinates, a floor and a
 * heading.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

/**
 * An estimated position with its heading (degrees) and its uncertainty radius (meters).
 */
public final class PositionEstimate extends LinkedPosition {

    private final double uncertainty;

    public PositionEstimate(LinkedPosition position, double uncertainty) {
        super(position, position.getHeading());
        this.uncertainty = uncertainty;
    }

    public PositionEstimate(double x, double y, FloorNr floorNr, double heading, double uncertainty) {
        this(new LinkedPosition(new FloorPoint(x, y, floorNr), heading), uncertainty);
    }

    public double getUncertainty() {
        return uncertainty;
    }
}
