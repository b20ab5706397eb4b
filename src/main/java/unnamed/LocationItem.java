/*
 * Immutable record of one queued location report: its time, coordinate, heading, velocity and
 * status, the radio samples, and the callback that is told once the server accepts it.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.List;

/**
 * One queued location report, with the radio samples it was made from (may be empty).
 */
public final class LocationItem {

    public final long time;
    public final SLCoordinate3D coordinate;
    public final double heading;
    public final double velocity;
    public final SLLocationStatus status;
    public final List<? extends Locatable> samples;
    final LocationStatusCallback callback;

    LocationItem(long time, SLCoordinate3D coordinate, double heading, double velocity, SLLocationStatus status,
                 List<? extends Locatable> samples, LocationStatusCallback callback) {
        this.time = time;
        this.coordinate = coordinate;
        this.heading = heading;
        this.velocity = velocity;
        this.status = status;
        // The list is stored as passed in. LocationQueue passes either a fresh copy or an empty
        // list.
        this.samples = samples;
        this.callback = callback;
    }
}
