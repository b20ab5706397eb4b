package com.zalribex.ez.graphics;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Base64 for image data: decode tolerates line breaks, encodeBytes writes one line. The nested
 * streams decode what they read and encode what they write.
 */
public class Base64 {

	public Base64() {
	}

	public static byte[] decode(String data) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static class InputStream extends FilterInputStream {
		public InputStream(java.io.InputStream in) {
			super(java.util.Base64.getMimeDecoder().wrap(in));
		}
	}

	public static class OutputStream extends FilterOutputStream {
		public OutputStream(java.io.OutputStream out) {
			super(java.util.Base64.getEncoder().wrap(out));
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
		}
	}
}
