/*
 * Copies all bytes from one Base64 stream to another in chunks of up to 3024 bytes, until the
 * input reports end of stream.
 */
package se.zaltero.android.nativemint.twitter;

import com.zalribex.ez.graphics.Base64;

public class Utils {

	public static void CopyStream(Base64.InputStream is, Base64.OutputStream os) {
		final int buffer_size = 3024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				// Any exception ends the copy without reaching the caller.
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

}
