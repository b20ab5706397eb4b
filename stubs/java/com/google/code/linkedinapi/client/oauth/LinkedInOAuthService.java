// Stand-in for linkedin-j: the OAuth 1.0a sign-in, without network; a request token's verifier is
// exchanged for an access token only while a member is set (LinkedInOAuthServiceFactory.setAccount).
package com.google.code.linkedinapi.client.oauth;

import com.google.code.linkedinapi.client.LinkedInApiClientException;

import java.util.UUID;

public class LinkedInOAuthService {
    static final String AUTHORIZE_URL = "https://www.linkedin.com/uas/oauth/authenticate?oauth_token=";
    private final String consumerKey;
    private final String consumerSecret;

    LinkedInOAuthService(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public LinkedInRequestToken getOAuthRequestToken() {
        return getOAuthRequestToken(null);
    }

    /** The member is sent to the callback URL with oauth_token and oauth_verifier once signed in. */
    public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
        String token = UUID.randomUUID().toString();
        return new LinkedInRequestToken(token, UUID.randomUUID().toString(), AUTHORIZE_URL + token);
    }

    public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
        if (requestToken == null || oauthVerifier == null || oauthVerifier.length() == 0)
            throw new LinkedInApiClientException("401: no verifier for the request token");
        if (LinkedInOAuthServiceFactory.getAccount() == null)
            throw new LinkedInApiClientException("401: the member did not sign in");
        return new LinkedInAccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }
}
