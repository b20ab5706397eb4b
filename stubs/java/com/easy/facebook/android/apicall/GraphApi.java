// Stand-in for the EasyFacebook library's Graph API calls: answers for the account the stand-in
// sign-in signed in.
package com.easy.facebook.android.apicall;

import com.easy.facebook.android.data.User;
import com.easy.facebook.android.error.EasyFacebookError;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;

public class GraphApi {
    private final Facebook facebook;

    public GraphApi(Facebook facebook) {
        this.facebook = facebook;
    }

    public User getMyAccountInfo() throws EasyFacebookError {
        User me = FBLoginManager.getAccount();
        if (facebook == null || facebook.getAccessToken() == null || me == null)
            throw new EasyFacebookError("OAuthException: no valid session");
        return me;
    }
}
