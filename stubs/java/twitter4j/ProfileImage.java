// Stand-in for twitter4j: the address of a user's profile image in a size.
package twitter4j;

public class ProfileImage {
    public static final String NORMAL = "normal";
    private final String url;

    ProfileImage(String url) {
        this.url = url;
    }

    public String getURL() { return url; }
}
