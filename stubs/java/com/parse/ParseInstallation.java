// Stand-in for the Parse Android SDK: this device's installation, kept in the app's preferences.
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ParseInstallation {
    private static ParseInstallation current;
    private final String installationId;
    private boolean saved;

    private ParseInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            SharedPreferences prefs = Parse.applicationContext.getSharedPreferences("com.parse", Context.MODE_PRIVATE);
            String id = prefs.getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("installationId", id).apply();
            }
            current = new ParseInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    /** Registers the installation with the application set by Parse.initialize. */
    public void saveInBackground() {
        // This stub only records whether Parse.initialize set an application id. The Parse SDK
        // would send the installation to its server; nothing is sent here.
        saved = Parse.applicationId != null;
    }

    public boolean isSaved() {
        return saved;
    }
}
