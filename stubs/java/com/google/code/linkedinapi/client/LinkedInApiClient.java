// Stand-in for linkedin-j: the profile API without network; it hands back the signed-in member
// (LinkedInOAuthServiceFactory.setAccount) whatever fields are asked, and refuses without one.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.schema.Person;

import java.util.EnumSet;
import java.util.Set;

public class LinkedInApiClient {
    private final LinkedInAccessToken accessToken;

    LinkedInApiClient(LinkedInAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public Person getProfileForCurrentUser() {
        return getProfileForCurrentUser(EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.LAST_NAME));
    }

    /**
     * profileFields is ignored: the whole set member comes back, where linkedin-j fetches only
     * those fields.
     */
    public Person getProfileForCurrentUser(Set<ProfileField> profileFields) {
        Person member = LinkedInOAuthServiceFactory.getAccount();
        if (accessToken == null || member == null)
            throw new LinkedInApiClientException("401: not signed in");
        return member;
    }

    /**
     * Finds only the signed-in member's id.
     */
    public Person getProfileById(String id, Set<ProfileField> profileFields) {
        Person member = getProfileForCurrentUser(profileFields);
        if (id == null || !id.equals(member.getId()))
            throw new LinkedInApiClientException("404: no member " + id);
        return member;
    }
}
