// Stand-in for twitter4j: a user, by screen name, with name and description.
package twitter4j;

public class User {
    private final String screenName, name, description;

    public User(String screenName, String name, String description) {
        this.screenName = screenName;
        this.name = name;
        this.description = description;
    }

    String getScreenName() { return screenName; }
    public String getName() { return name; }
    public String getDescription() { return description; }
}
