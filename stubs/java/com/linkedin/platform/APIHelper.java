// Stand-in for the LinkedIn mobile SDK API requests: a people request ("/people/~") of a signed-in
// session answers the member the stand-in sign-in signed in, limited to the fields asked for in
// ":(...)" (hyphenated names as in the URL, e.g. first-name gives firstName).
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHelper {
    private final Context context;

    private APIHelper(Context context) {
        this.context = context;
    }

    public static APIHelper getInstance(Context context) {
        return new APIHelper(context);
    }

    /** Answers on the main thread. */
    public void getRequest(Context context, final String url, final ApiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onApiSuccess(new ApiResponse(answer(url)));
                } catch (LIApiError e) {
                    listener.onApiError(e);
                }
            }
        });
    }

    private JSONObject answer(String url) throws LIApiError {
        JSONObject member = LISessionManager.getAccount();
        if (LISessionManager.getInstance(context).accessToken == null || member == null)
            throw new LIApiError("401: not signed in");
        if (!url.contains("/people/~")) throw new LIApiError("404: " + url);
        int open = url.indexOf(":(");
        if (open < 0) return member;
        JSONObject out = new JSONObject();
        try {
            for (String field : url.substring(open + 2, url.indexOf(')', open)).split(",")) {
                StringBuilder key = new StringBuilder();
                for (String part : field.split("-"))
                    key.append(key.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
                if (member.has(key.toString())) out.put(key.toString(), member.get(key.toString()));
            }
        } catch (JSONException e) {
            throw new LIApiError(e.getMessage());
        }
        return out;
    }
}
