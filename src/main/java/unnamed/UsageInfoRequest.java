/*
 * Sends usage info and parses the reply into a UsageInfoResponse. If the reply cannot be parsed,
 * it returns null instead of throwing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class UsageInfoRequest extends HttpRequest {
	
	private UsageInfo usageInfo;

	UsageInfoRequest(UploadManager uploader, String url, UsageInfo usageInfo) throws MalformedURLException {
		super(url);
		this.usageInfo = usageInfo;
	}

	private static UsageInfoResponse readUsageInfoResponse(InputStream stream) throws IOException {

		UsageInfoResponse response = null;

		DataInputStream inputStream = new DataInputStream(stream);

		// Any parse exception is printed and turned into a null response, which uploadUsageInfo
		// treats as a failed attempt. The stream is still closed afterwards.
		try {
			response = (UsageInfoResponse) (new UsageInfoResponseReader()).read(inputStream);

		} catch (Exception ex) { 
			ex.printStackTrace(); 
		}
		
		inputStream.close();
		
		return response;
	}
	

	@Override
	public final Object readResponse(InputStream stream) throws IOException {
		 return (UsageInfoResponse) readUsageInfoResponse(stream);
	}

	@Override
	public final void writeRequest(OutputStream stream) throws IOException {
		(new UsageInfoWriter()).write(stream, usageInfo);
	}

}
