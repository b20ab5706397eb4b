// Stand-in for linkedin-j: makes the OAuth services and holds the member that signs in (set with
// setAccount by a test or the run, never a real account); with none set the sign-in is refused.
package com.google.code.linkedinapi.client.oauth;

import com.google.code.linkedinapi.schema.Person;

public class LinkedInOAuthServiceFactory {
    private static final LinkedInOAuthServiceFactory instance = new LinkedInOAuthServiceFactory();
    private static Person account;

    public static LinkedInOAuthServiceFactory getInstance() {
        return instance;
    }

    public static synchronized void setAccount(Person member) {
        account = member;
    }

    public static synchronized Person getAccount() {
        return account;
    }

    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
        return new LinkedInOAuthService(consumerKey, consumerSecret);
    }
}
