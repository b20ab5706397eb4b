// Stand-in for the EasyFacebook library: told of the outcome of a sign-in.
package com.easy.facebook.android.facebook;

public interface LoginListener {
    void loginSuccess(Facebook facebook);

    void loginFail();

    void logoutSuccess();
}
