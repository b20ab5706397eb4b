// Stand-in for the Facebook Android SDK 4.x sign-in: signs in the account set with setAccount (a
// graph "me" object with at least "id" and "name"), never a real one; with none set the user is
// taken to cancel. The outcome reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public static synchronized void setAccount(JSONObject me) {
        account = me;
    }

    public static synchronized JSONObject getAccount() {
        return account;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = getAccount();
                if (me == null) {
                    if (cb != null) cb.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), me.optString("id"));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(me.optString("id"), me.optString("name")));
                if (cb != null) cb.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
