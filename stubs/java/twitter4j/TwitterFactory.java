// Stand-in for twitter4j: makes the Twitter clients and holds the account that signs in (set with
// setAccount by a test or the run, never a real account); with none set the sign-in is refused.
package twitter4j;

public class TwitterFactory {
    private static User account;

    public static synchronized void setAccount(User user) {
        account = user;
    }

    static synchronized User getAccount() {
        return account;
    }

    public Twitter getInstance() {
        return new Twitter();
    }
}
