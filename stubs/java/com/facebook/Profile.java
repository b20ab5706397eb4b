// Stand-in for the Facebook Android SDK 4.x: the signed-in user's public profile; the current one
// is reported to every tracking ProfileTracker.
package com.facebook;

public final class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        for (ProfileTracker t : ProfileTracker.tracking()) t.onCurrentProfileChanged(old, profile);
    }
}
