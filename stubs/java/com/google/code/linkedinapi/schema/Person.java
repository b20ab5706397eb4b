// Stand-in for linkedin-j: a member's profile.
package com.google.code.linkedinapi.schema;

/**
 * Holds only the id, names, email, picture URL, location and positions, unlike linkedin-j's
 * Person, which also carries a headline, industry and other profile fields.
 */
public class Person {
    private String id, firstName, lastName, emailAddress, pictureUrl;
    private Location location;
    private Positions positions;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmailAddress() { return emailAddress; }
    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public Positions getPositions() { return positions; }
    public void setPositions(Positions positions) { this.positions = positions; }
}
