package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Locations waiting for upload. Single locations are held until singleBatchSize of them are
 * queued (or a flush); locations with samples until batchSize. Nothing is handed out before
 * startSending.
 */
final class LocationQueue {

    int singleBatchSize = 1;
    int batchSize = 1;
    private final List<LocationItem> ready = new ArrayList<>();
    private final List<LocationItem> singles = new ArrayList<>();
    private final List<LocationItem> batch = new ArrayList<>();
    private boolean sending;

    synchronized int size() {
        return ready.size() + singles.size() + batch.size();
    }

    synchronized void addLocation(SLCoordinate3D coordinate, double heading, double velocity, SLLocationStatus status,
                                  LocationStatusCallback callback) {
        singles.add(new LocationItem(TimeSource.now(), coordinate, heading, velocity, status,
                Collections.<Locatable>emptyList(), callback));
        if (singles.size() >= singleBatchSize) {
            flush();
        }
    }

    synchronized void addLocations(List<LocationSample> samples, SLCoordinate3D coordinate, double heading, double velocity,
                                   SLLocationStatus status, LocationStatusCallback callback) {
        batch.add(new LocationItem(TimeSource.now(), coordinate, heading, velocity, status, new ArrayList<>(samples), callback));
        if (batch.size() >= batchSize) {
            ready.addAll(batch);
            batch.clear();
        }
    }

    synchronized void flush() {
        ready.addAll(singles);
        singles.clear();
    }

    synchronized void clearSingle() {
        singles.clear();
    }

    synchronized void clearBatch() {
        batch.clear();
    }

    synchronized void startSending() {
        sending = true;
    }

    /**
     * A copy of the items ready to send, oldest first; empty before startSending.
     */
    synchronized ArrayList<LocationItem> takeLocations() {
        return sending ? new ArrayList<>(ready) : new ArrayList<LocationItem>();
    }

    /**
     * Removes the first count ready items, which the server has accepted.
     */
    synchronized void removeLocations(int count) {
        for (int i = 0; i < count && !ready.isEmpty(); i++) {
            LocationItem item = ready.remove(0);
            if (item.callback != null) {
                item.callback.onLocationUploaded(item);
            }
        }
    }
}
