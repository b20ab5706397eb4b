// Stand-in for the EasyFacebook library: a failed Graph API call.
package com.easy.facebook.android.error;

public class EasyFacebookError extends Exception {
    public EasyFacebookError(String message) {
        super(message);
    }
}
