package unnamed;

import java.util.ArrayList;

/**
 * One batch of locations for upload; the server answers with its timestamp.
 */
public final class UploadLocationData {

    public final String deviceSessionId;
    public final Long timestamp;
    public final ArrayList<LocationItem> locations;

    public UploadLocationData(String deviceSessionId, Long timestamp, ArrayList<LocationItem> locations) {
        this.deviceSessionId = deviceSessionId;
        this.timestamp = timestamp;
        this.locations = locations;
    }
}
