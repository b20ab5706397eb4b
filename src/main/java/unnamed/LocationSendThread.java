/*
 * Drains the location queue on its own thread, started by the constructor. Each pass takes the
 * pending items and uploads them under the current device session. Items are removed from the
 * queue only after the upload manager confirms the batch.
 */
package unnamed;

import java.util.ArrayList;

final class LocationSendThread implements Runnable
{
	private UploadManager uploader;
	private LocationQueue locationQueue;
	
	public LocationSendThread(UploadManager uploader, LocationQueue locationQueue) {
		this.uploader = uploader;
		this.locationQueue = locationQueue;
		new Thread(this, "SendLocation Thread").start();
	}
	
	@Override
	public final void run() {
		// Continues while the manager is not yet started or the queue still holds items.
		while ((uploader.started == false) || (locationQueue.size() > 0)) {

			boolean ok = false;
						
			ArrayList<LocationItem> locations = locationQueue.takeLocations();

			if (locations.size() > 0) {

				// With no session id yet, nothing is sent and the pass counts as a failure.
				ok = uploader.deviceSessionId != null && uploader.uploadLocationBatch(new UploadLocationData(uploader.deviceSessionId, Long.valueOf(TimeSource.now()), locations));

				if (ok) {
					// Removing by count only after success leaves the same items queued for the
					// next attempt when an upload fails.
					locationQueue.removeLocations(locations.size());
				}
			}

			// Waits 10 seconds after a failure or an empty take; after a success it loops at once.
			if (ok == false) {
				try
				{
					Thread.sleep(10000L);
				}
				catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
