/*
 * Uploads a batch of location data and returns the single long the server replies with. The upload
 * manager compares that long with the batch timestamp to confirm receipt.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class LocationBatchRequest extends HttpRequest {
	
	private UploadLocationData data;

	LocationBatchRequest(UploadManager uploader, String url, UploadLocationData data) throws MalformedURLException {
		super(url);
		this.data = data;
	}

	@Override
	public final Object readResponse(InputStream stream) throws IOException {
		// readLong expects eight big-endian bytes. A shorter body throws EOFException, which
		// reaches the caller as an IOException.
		DataInputStream dataInputStream = new DataInputStream(stream);
		Long timestamp = Long.valueOf(dataInputStream.readLong());
		
		dataInputStream.close();
		
		return timestamp;
	}

	@Override
	public final void writeRequest(OutputStream stream) throws IOException {
		(new UploadLocationWriter()).write(stream, data);
	}

}
