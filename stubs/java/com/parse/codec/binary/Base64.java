// Stand-in for the Base64 codec bundled with the Parse Android SDK (Apache Commons Codec API).
package com.parse.codec.binary;

public class Base64 {
    /** Decodes Base64 or URL-safe Base64 text; characters outside the alphabet are skipped. */
    public static byte[] decodeBase64(String base64) {
        if (base64 == null) return null;
        String s = base64.replace('-', '+').replace('_', '/');
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
