// Stand-in for twitter4j: a refused sign-in or request.
package twitter4j;

public class TwitterException extends Exception {
    public TwitterException(String message) {
        super(message);
    }
}
