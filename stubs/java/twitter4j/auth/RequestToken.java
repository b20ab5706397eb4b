// Stand-in for twitter4j: an OAuth request token, by the page where the user signs in with it.
package twitter4j.auth;

public class RequestToken {
    private final String authenticationURL;

    public RequestToken(String authenticationURL) {
        this.authenticationURL = authenticationURL;
    }

    public String getAuthenticationURL() { return authenticationURL; }
}
