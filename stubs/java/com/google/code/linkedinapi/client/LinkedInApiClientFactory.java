// Stand-in for linkedin-j: makes the profile clients for an access token.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {
    private final String consumerKey;
    private final String consumerSecret;

    /**
     * Key and secret go unused here; linkedin-j signs requests with them.
     */
    private LinkedInApiClientFactory(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
        return new LinkedInApiClientFactory(consumerKey, consumerSecret);
    }

    public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
        return new LinkedInApiClient(accessToken);
    }
}
