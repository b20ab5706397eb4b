// Stand-in for linkedin-j: the unchecked error of a refused sign-in or profile request.
package com.google.code.linkedinapi.client;

public class LinkedInApiClientException extends RuntimeException {
    public LinkedInApiClientException(String message) {
        super(message);
    }
}
