package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * The beacons heard at the latest location, for upload.
 */
public final class BeaconData {

    public final String deviceSessionId;
    public final long time;
    public final SLCoordinate3D location;

    public BeaconData(String deviceSessionId, long time, SLCoordinate3D location) {
        this.deviceSessionId = deviceSessionId;
        this.time = time;
        this.location = location;
    }
}
