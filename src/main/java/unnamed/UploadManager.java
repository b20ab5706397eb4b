/*
 * Coordinates uploads of usage info, location batches, beacon data and an end-location notice to
 * endpoints built from one base URL. The constructor starts the location send thread at once.
 * startUsageInfoUpload launches a retrying thread whose successful reply supplies the device
 * session id and queue sizes, and start launches the end-location and beacon threads only if that
 * id is already known. Each upload method asks the subclass through isReady, prints network
 * exceptions and returns false, so its calling thread retries.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

public abstract class UploadManager {

	/**
	 * The URLs are built once, when the class loads, so later changes to the server URL setting do
	 * not reach them.
	 */
	private static String usageInfoUrl = Settings2.instance().serverUrl + "/uploadusageinfo";
	private static String uploadLocationUrl = Settings2.instance().serverUrl + "/uploadlocation";
	private static String endLocationUrl = Settings2.instance().serverUrl + "/endlocation";
	private static String beaconsUrl = Settings2.instance().serverUrl + "/api/device-session/1/beacons";
	
	
	/**
	 * Null until a usage-info upload succeeds; location batches are not sent while it is null.
	 */
	protected String deviceSessionId = null;
	protected boolean started = false;

	/**
	 * The enabled flags gate what queueLocation, queueLocations and flushLocations accept, and the
	 * ready flags gate uploadLocationBatch. The enabled flags start true and are only ever
	 * switched off, by a server reply that refuses that upload kind.
	 */
	private boolean singleLocationEnabled = true;
	private boolean batchLocationsEnabled = true;
	private boolean singleUploadReady = false;
	private boolean batchUploadReady = false;

	private UsageInfo usageInfo;
	private LocationQueue locationQueue;
	protected LocationDispatcher locationDispatcher;


	public UploadManager(UsageInfo usageInfo) {
		this.usageInfo = usageInfo;
		locationQueue = new LocationQueue();
		new LocationSendThread(this, locationQueue);
		
		locationDispatcher = new LocationDispatcher();
	}
	
	
	/**
	 * Succeeds only when at least one upload kind is ready, the subclass reports ready and the
	 * server echoes the batch timestamp. For a batch stamped 5000, a reply of 5000 is success; any
	 * other value, or null, is failure.
	 */
	boolean uploadLocationBatch(UploadLocationData locationData) {

		boolean ok = false;

		if ((singleUploadReady || batchUploadReady) && isReady()) {
			try {
				LocationBatchRequest request = new LocationBatchRequest(this, uploadLocationUrl, locationData);
				Long timestamp = (Long) request.execute();
				if (timestamp != null && timestamp.equals(locationData.timestamp)) {
					ok = true;
				}
			} 
			catch (MalformedURLException muex) { muex.printStackTrace(); } 
			catch (ProtocolException pex) { pex.printStackTrace(); } 
			catch (IOException ioex) { ioex.printStackTrace(); }
		}

		return ok;
	}

	boolean uploadUsageInfo(UsageInfo info) {

		boolean ok = false;

		if (isReady()) {

			// The timestamp is taken fresh for each attempt, and the server must echo it back. A
			// reply carrying any other value counts as failure.
			info.timestamp = System.currentTimeMillis();

			try {

				UsageInfoRequest request = new UsageInfoRequest(this, usageInfoUrl, info);
				UsageInfoResponse response = (UsageInfoResponse) request.execute();
				
				ok = response != null && info.timestamp == response.timestamp;

				if (ok == true) {

					deviceSessionId = response.deviceSessionId;

					// If the server accepts single uploads, the queue takes its batch size from
					// the reply. Otherwise single locations are turned off for good and queued
					// ones are dropped; the batch branch below follows the same pattern.
					if (response.singleUploadReady) {
						locationQueue.singleBatchSize = response.singleBatchSize;
						singleUploadReady = true;
					} else {
						singleLocationEnabled = false;
						singleUploadReady = false;
						locationQueue.clearSingle();
					}

					if (response.batchUploadReady) {
						locationQueue.batchSize = response.batchSize;
						batchUploadReady = true;
					} else {
						batchLocationsEnabled = false;
						batchUploadReady = false;
						locationQueue.clearBatch();
					}

					if (!singleLocationEnabled && !batchLocationsEnabled) {
						this.started = true;
						locationQueue.startSending();
					}
				}

			} catch (MalformedURLException muex) { muex.printStackTrace(); 
			} catch (ProtocolException pex) { pex.printStackTrace(); 
			} catch (IOException ioex) { ioex.printStackTrace(); }
		}

		return ok;
	}

	/**
	 * Returns true only when the request completes and its result is Boolean true; a null result
	 * counts as failure.
	 */
	final boolean sendEndLocation() {

		boolean ok = false;

		if (isReady()) {
			try {
				EndLocationRequest request = new EndLocationRequest(this, endLocationUrl, "application/x-www-form-urlencoded");
				Boolean success = (Boolean) request.execute();
				ok = (success != null) ? success.booleanValue() : false;

			} catch (MalformedURLException muex) { muex.printStackTrace(); 
			} catch (ProtocolException pex) { pex.printStackTrace(); 
			} catch (IOException ioex) { ioex.printStackTrace(); }
		}

		return ok;
	}

	
	/**
	 * Same success rule as sendEndLocation; the beacon request reads the device session id and
	 * location when it writes its body.
	 */
	final boolean sendBeacons() {
		
		boolean ok = false;

		if (isReady()) {
			try {
				BeaconDataRequest request = new BeaconDataRequest(this, beaconsUrl, "application/json");
				Boolean success = (Boolean) request.execute();
				ok = (success != null) ? success.booleanValue() : false;

			} catch (MalformedURLException muex) { muex.printStackTrace(); 
			} catch (ProtocolException pex) { pex.printStackTrace(); 
			} catch (IOException ioex) { ioex.printStackTrace(); }
		}

		return ok;
	}
	
	public final void startUsageInfoUpload() {
		new UsageInfoThread(this, usageInfo);
	}

	/**
	 * Accepted only while single locations are enabled; after a server reply disables them, calls
	 * are silently ignored.
	 */
	public final void queueLocation(
			SLCoordinate3D coordinate, 
			double heading, 
			double velocity, 
			SLLocationStatus locationStatus,
			LocationUpdate locationUpdate,
			LocationStatusCallback statusCallback) {

		if (singleLocationEnabled) {
			locationQueue.addLocation(coordinate, heading, velocity, locationStatus, statusCallback);
		}
	}

	public final void queueLocations(
			List<LocationSample> locationSamples, 
			SLCoordinate3D coordinate, 
			double heading, 
			double velocity, 
			SLLocationStatus locationStatus,
			LocationStatusCallback statusCallback) {
		
		if (batchLocationsEnabled) {
			locationQueue.addLocations(locationSamples, coordinate, heading, velocity, locationStatus, statusCallback);
		}		
	}

	protected abstract boolean isReady();

	public final void flushLocations() {
		if (singleLocationEnabled) {
			locationQueue.flush();
		}
	}

	public final void dispatchLocations(
			List<? extends Locatable> locatables,
			SLCoordinate3D coordinate, 
			double heading, 
			double velocity, 
			SLLocationStatus locationStatus,
			LocationStatusCallback statusCallback) {
		locationDispatcher.dispatch(locatables, coordinate, heading, velocity, locationStatus, statusCallback);
	}
	
	
	/**
	 * started is set even without a session id; in that case neither the end-location thread nor
	 * the beacon thread is created here.
	 */
	public final void start() {		
		started = true;
		if (deviceSessionId != null) {
			new EndLocationThread(this);
			new BeaconSendThread(this);
		}
	}
}
