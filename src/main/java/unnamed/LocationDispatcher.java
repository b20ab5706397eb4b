/*
 * Keeps the most recent coordinate passed to dispatch under the object's lock, so getLocation sees
 * it from other threads. It also writes a coordinate as JSON fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the latest location, for the beacon upload.
 */
public final class LocationDispatcher {

    private SLCoordinate3D location;

    synchronized void dispatch(List<? extends Locatable> locatables, SLCoordinate3D coordinate, double heading, double velocity,
                               SLLocationStatus status, LocationStatusCallback callback) {
        // Each call replaces the previous location, and a null coordinate is stored as given.
        location = coordinate;
    }

    public synchronized SLCoordinate3D getLocation() {
        return location;
    }

    /**
     * Writes "latitude", "longitude" and "floorNr" of a location; nothing for null.
     */
    static void writeLocation(JsonWriter w, SLCoordinate3D location) throws IOException {
        if (location != null) {
            w.writeProperty("latitude", location.getLatitude());
            w.writeProperty("longitude", location.getLongitude());
            // The floor is written as an int taken from the floor number's integer value.
            w.writeProperty("floorNr", location.getFloorNr().integerValue().intValue());
        }
    }
}
