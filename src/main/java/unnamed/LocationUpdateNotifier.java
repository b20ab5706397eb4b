package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

/**
 * Instances of LocationUpdateNotifier are used to notify the listener of a new location.
 */
public final class LocationUpdateNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;
    private SLCoordinate3D coordinate;
    private double direction;
    private SLLocationStatus status;

    /**
     * Constructor for an instance of LocationUpdateNotifier.
     *
     * @param forLoader - unused.
     * @param toNotify  - the listener to notify
     * @param loc       - the location itself.
     * @param dir       - the value reported together with the location.
     * @param stat      - the status of the location.
     */
    public LocationUpdateNotifier(final SLIndoorLocationManager forLoader,
                                  final SLIndoorLocationManagerListener toNotify,
                                  final SLCoordinate3D loc,
                                  final double dir,
                                  final SLLocationStatus stat) {
        // No value is checked here. A null listener fails only when run() executes, not at
        // construction.
        listener = toNotify;
        coordinate = loc;
        direction = dir;
        status = stat;
    }

    @Override
    public final void run() {
        // Coordinate, direction and status are passed exactly as captured, on whichever thread
        // runs this task.
        listener.didUpdateLocation(coordinate, direction, status);
    }
}
