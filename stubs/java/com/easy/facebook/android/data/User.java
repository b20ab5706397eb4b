// Stand-in for the EasyFacebook library: a Facebook user's account information.
package com.easy.facebook.android.data;

public class User {
    private String id;
    private String name;
    private String link;

    public User() {
    }

    public User(String id, String name, String link) {
        this.id = id;
        this.name = name;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
