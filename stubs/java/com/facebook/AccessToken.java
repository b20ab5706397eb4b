// Stand-in for the Facebook Android SDK 4.x: the token a sign-in hands out; the current one is
// reported to every tracking AccessTokenTracker.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        for (AccessTokenTracker t : AccessTokenTracker.tracking()) t.onCurrentAccessTokenChanged(old, token);
    }
}
