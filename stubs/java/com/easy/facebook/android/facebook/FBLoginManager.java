// Stand-in for the EasyFacebook library's sign-in: signs in the account set with setAccount, never
// a real one (none set: the sign-in fails). The session is saved in the activity's preferences.
// The activity passed in must be the LoginListener.
package com.easy.facebook.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.easy.facebook.android.data.User;

import java.util.UUID;

public class FBLoginManager {
    private static User account;
    private final Activity activity;
    private final String appId;
    private final SharedPreferences prefs;

    public FBLoginManager(Activity activity, int layout, String appId, String[] permissions) {
        this.activity = activity;
        this.appId = appId;
        this.prefs = activity.getSharedPreferences("easyfacebook", Context.MODE_PRIVATE);
    }

    public static synchronized void setAccount(User user) {
        account = user;
    }

    public static synchronized User getAccount() {
        return account;
    }

    public boolean existsSavedFacebook() {
        return prefs.getString("access_token", null) != null;
    }

    /** The saved session, or null. */
    public Facebook loadFacebook() {
        String token = prefs.getString("access_token", null);
        return token == null ? null : new Facebook(appId, token);
    }

    /** Signs in the account set with setAccount and reports the outcome to the listener. */
    public void login() {
        Intent result = new Intent();
        if (getAccount() != null) result.putExtra("access_token", UUID.randomUUID().toString());
        loginSuccess(result);
    }

    /** Takes a sign-in result: saves the session it holds, or reports the failure. */
    public void loginSuccess(Intent data) {
        String token = data.getStringExtra("access_token");
        if (token == null) {
            ((LoginListener) activity).loginFail();
            return;
        }
        prefs.edit().putString("access_token", token).apply();
        ((LoginListener) activity).loginSuccess(new Facebook(appId, token));
    }

    public void displayToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
