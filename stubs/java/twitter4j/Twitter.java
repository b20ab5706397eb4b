// Stand-in for twitter4j: the OAuth sign-in and the few API calls the app makes, without network.
// The verifier of the request token this Twitter issued gives an access token only while an account is set
// (TwitterFactory.setAccount); tweets posted in this run make up the friends timeline.
package twitter4j;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Twitter {
    private static final List<Status> posted = new ArrayList<Status>();
    private String consumerKey;
    private AccessToken accessToken;
    private RequestToken requestToken;

    Twitter() {
    }

    public void setOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    /** The user signs in on the authentication page and is sent to callbackURL with oauth_verifier. */
    public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
        if (consumerKey == null)
            throw new TwitterException("401: no consumer key");
        String token = UUID.randomUUID().toString();
        requestToken = new RequestToken("https://api.twitter.com/oauth/authenticate?oauth_token=" + token);
        return requestToken;
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
        User user = TwitterFactory.getAccount();
        if (requestToken == null || requestToken != this.requestToken)
            throw new TwitterException("401: no such request token");
        if (oauthVerifier == null || oauthVerifier.length() == 0 || user == null)
            throw new TwitterException("401: the user did not sign in");
        return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString(), user.getScreenName());
    }

    public void setOAuthAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public User showUser(String screenName) throws TwitterException {
        User user = TwitterFactory.getAccount();
        if (user == null || !user.getScreenName().equalsIgnoreCase(screenName))
            throw new TwitterException("404: no user " + screenName);
        return user;
    }

    public Status updateStatus(String text) throws TwitterException {
        if (accessToken == null)
            throw new TwitterException("401: not signed in");
        Status status = new Status(text);
        synchronized (posted) {
            posted.add(0, status);
        }
        return status;
    }

    /** The newest first. */
    public List<Status> getFriendsTimeline() throws TwitterException {
        if (accessToken == null)
            throw new TwitterException("401: not signed in");
        synchronized (posted) {
            return new ArrayList<Status>(posted);
        }
    }

    public ProfileImage getProfileImage(String screenName, String size) throws TwitterException {
        showUser(screenName);
        return new ProfileImage("https://api.twitter.com/1/users/profile_image/" + screenName + "?size=" + size);
    }
}
