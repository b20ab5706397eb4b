package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest location and the samples it was made from, for the beacon upload.
 */
public final class LocationDispatcher {

    private SLCoordinate3D location;
    private List<Locatable> samples = new ArrayList<>();

    synchronized void dispatch(List<? extends Locatable> locatables, SLCoordinate3D coordinate, double heading, double velocity,
                               SLLocationStatus status, LocationStatusCallback callback) {
        location = coordinate;
        samples = new ArrayList<Locatable>(locatables);
    }

    public synchronized SLCoordinate3D getLocation() {
        return location;
    }

    public synchronized List<Locatable> getSamples() {
        return samples;
    }

    /**
     * Writes "latitude", "longitude" and "floorNr" of a location; nothing for null.
     */
    static void writeLocation(JsonWriter w, SLCoordinate3D location) throws IOException {
        if (location != null) {
            w.writeProperty("latitude", location.getLatitude());
            w.writeProperty("longitude", location.getLongitude());
            w.writeProperty("floorNr", location.getFloorNr().integerValue().intValue());
        }
    }
}
