// Stand-in for twitter4j: an OAuth access token, its secret and the screen name it was given to.
package twitter4j.auth;

public class AccessToken {
    private final String token, tokenSecret, screenName;

    public AccessToken(String token, String tokenSecret, String screenName) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.screenName = screenName;
    }

    public String getToken() { return token; }
    public String getTokenSecret() { return tokenSecret; }
    public String getScreenName() { return screenName; }
}
