// Stand-in for the Parse Android SDK (push backend): keeps the application id and client key the
// app initializes it with.
package com.parse;

import android.content.Context;

public class Parse {
    static Context applicationContext;
    static String applicationId;
    static String clientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationContext = context.getApplicationContext();
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }
}
