// Stand-in for the Facebook Android SDK 4.x: told of each change of the current access token
// while tracking (from construction until stopTracking).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    static List<AccessTokenTracker> tracking() {
        synchronized (trackers) {
            return new ArrayList<AccessTokenTracker>(trackers);
        }
    }
}
