// Stand-in for the LinkedIn mobile SDK sign-in: signs in the member set with setAccount (a profile
// JSON object, e.g. id, firstName, lastName, emailAddress, pictureUrl), never a real one; with none
// set the sign-in fails. As with the LinkedIn app, init() asks for the sign-in with an activity
// request and the outcome is known only when its result is forwarded to onActivityResult.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONObject;

import java.util.UUID;

public class LISessionManager {
    public static final int LI_SDK_AUTH_REQUEST_CODE = 3672;
    public static final String ACTION_AUTHORIZE = "com.linkedin.android.auth.AUTHORIZE_APP";

    private static LISessionManager instance;
    private static JSONObject account;
    private AuthListener authListener;
    String accessToken;

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) instance = new LISessionManager();
        return instance;
    }

    public static synchronized void setAccount(JSONObject member) {
        account = member;
    }

    static synchronized JSONObject getAccount() {
        return account;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        this.authListener = listener;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("scope", scope.toString()),
                LI_SDK_AUTH_REQUEST_CODE);
    }

    /** Takes the sign-in request's result: RESULT_OK signs in the member set with setAccount. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LI_SDK_AUTH_REQUEST_CODE || authListener == null) return;
        AuthListener listener = authListener;
        authListener = null;
        if (resultCode == Activity.RESULT_OK && getAccount() != null) {
            accessToken = UUID.randomUUID().toString();
            listener.onAuthSuccess();
        } else {
            accessToken = null;
            listener.onAuthError(new LIAuthError(resultCode == Activity.RESULT_OK ? "no member" : "user cancelled"));
        }
    }
}
