/*
 * Posts the upload manager's device session id as a single form-encoded field. readResponse
 * reports true without reading the reply body.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class EndLocationRequest extends HttpRequest {
	
	private UploadManager uploader;

	EndLocationRequest(UploadManager uploader, String url, String contentType) throws MalformedURLException {
		super(url, contentType);
		this.uploader = uploader;
	}

	@Override
	public final Object readResponse(InputStream stream) throws IOException {
		return true;
	}

	@Override
	public final void writeRequest(OutputStream stream) throws IOException {
		DataOutputStream dataOutputStream = new DataOutputStream(stream);
		// The id is appended without URL encoding. For id abc123 the body is
		// deviceSessionId=abc123, and a null id writes deviceSessionId=null.
		String params = "deviceSessionId=" + uploader.deviceSessionId;
		dataOutputStream.writeBytes(params);
		dataOutputStream.flush();
		dataOutputStream.close();
	}

}
