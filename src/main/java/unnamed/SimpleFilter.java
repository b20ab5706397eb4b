/*
 * Concrete navigation filter that routes each sensor and measurement callback to the matching
 * NavigationFilter helper. A step-counter reset is handled exactly like a step, heading changes go
 * through setHeading, and manual positions go through resetPosition.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.List;

public final class SimpleFilter extends NavigationFilter {
    public SimpleFilter(NetworkMap environment) {
        super(environment);
    }

    @Override
    public void onHeadingChanged(double newHeading, SLHeadingStatus status) {
        setHeading(newHeading, status);
    }

    @Override
    public void onFloorChange(int change) {
        // Overwrites the pending floor change rather than adding to it. The next radio batch then
        // decides whether to apply it.
        floorCounter = change;
    }

    @Override
    public void onMotionStateChanged(FloorChangeState state) {
        notifyMotionState();
    }

    @Override
    public void setPosition(SLCoordinate3D position, double stdDev) throws SLIndoorLocationException {
        resetPosition(position, stdDev);
    }

    @Override
    public void onReset() {
        onStep();
    }

    @Override
    public void onStateChanged(WalkingState newState, double meanFrequency) {
        notifyMotionChanged(meanFrequency);
    }

    @Override
    public void processWifi2(List<LocationSample> wifiSamples) {
        processWifi(wifiSamples);
    }

    @Override
    public void processBeacons2(List<? extends Locatable> beaconSamples) {
        processBeacons(beaconSamples);
    }
}
