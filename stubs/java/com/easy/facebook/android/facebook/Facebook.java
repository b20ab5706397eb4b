// Stand-in for the EasyFacebook library: a signed-in session.
package com.easy.facebook.android.facebook;

public class Facebook {
    private final String appId;
    private final String accessToken;

    public Facebook(String appId, String accessToken) {
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
