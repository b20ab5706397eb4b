// Stand-in for the Facebook Android SDK 4.x: a "me" request answers, for the current access
// token, the fields asked for of the account the stand-in sign-in signed in (LoginManager).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * Makes no network call, unlike the SDK: the answer is built from LoginManager's stored
     * account.
     */
    private GraphResponse execute() {
        JSONObject account = LoginManager.getAccount();
        // The token must be the very same object as the current one, not just an equal string.
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()
                || account == null || !account.optString("id").equals(accessToken.getUserId()))
            return new GraphResponse(null, "invalid access token");
        String fields = parameters.getString("fields");
        try {
            JSONObject me = new JSONObject(account.toString());
            if (fields != null) {
                me = new JSONObject();
                for (String f : fields.split(",")) {
                    if (account.has(f.trim())) me.put(f.trim(), account.get(f.trim()));
                }
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }
}
