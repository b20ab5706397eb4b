/*
 * Sends the upload manager's device session id, the current time and the dispatcher's current
 * location as the request body. readResponse reports true without reading the reply.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class BeaconDataRequest extends HttpRequest {
	
	private UploadManager uploader;

	BeaconDataRequest(UploadManager uploader, String url, String contentType) throws MalformedURLException {
		super(url, contentType);
		this.uploader = uploader;
	}

	@Override
	public final Object readResponse(InputStream stream) throws IOException {
		return true;
	}

	@Override
	public final void writeRequest(OutputStream stream) throws IOException {
		// The time and location are taken when the body is written, so every execution sends fresh
		// values rather than those from construction.
		long time = System.currentTimeMillis();
		BeaconData beaconData = new BeaconData(uploader.deviceSessionId, time, uploader.locationDispatcher.getLocation());

		(new BeaconDataWriter()).write(stream, beaconData);
	}

}
