/*
 * Holds one person of the people lists, or a header row. Every field that has a getter starts as
 * an empty string or empty array rather than null, so a getter returns those for anything never
 * set unless a setter was passed null. The short constructor fills only id, names, automatch
 * percentage and user-type sort order; everything else arrives through setters. The friend flag is
 * parsed from text by setIsFriend, and the class implements Serializable.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;

/** A person row of the people lists; a header row has the id "header" and its text as first name. */
public class Person implements Serializable {

    /**
     * Explicit stream version: changing it makes Person objects serialized before refuse to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These empty defaults keep an object from the no-argument constructor usable: string getters
     * return "" until a setter runs.
     */
    private String id = "";
    private String name_first = "";
    private String name_last = "";
    private String company = "";
    private String title = "";
    private String profilePicture = "";
    private String facebook = "";
    private String userType = "";
    private String roles = "";
    private String country = "";
    private String city = "";
    private String state = "";
    private String address = "";
    private String zipCode = "";
    private String standNo = "";
    private String grade = "";
    private String logotype = "";
    private String exhibitorLogotype = "";
    private String linkedinPage = "";
    private String homepage = "";
    private String description = "";
    private String phone = "";
    private String phoneAreaCode = "";
    private String email = "";
    private String twitter = "";
    private String location = "";
    /**
     * Match percentage kept as the text received, not a number.
     */
    private String automatchPercent = "";
    /**
     * Set only by the five-argument constructor and with no getter or setter here; otherwise it
     * stays 0.
     */
    private int sortOrderUserTypes;
    /**
     * Stored as a boolean but written from text through setIsFriend; false until then.
     */
    private boolean isFriend;
    /**
     * Starts as an empty array, so callers can loop over getIntrests() without a null check.
     */
    private String[] intrests = new String[0];
    /**
     * Unlike the fields above these start as null, and here they are only written, through their
     * setters.
     */
    private String facebookPicture, friendSync, linkedIn, localID;

    /**
     * Leaves every field at its default, so the object is filled in through setters.
     */
    public Person() {
    }

    /**
     * Sets only the fields a list row needs; company, title, pictures and the rest keep their ""
     * defaults.
     */
    public Person(String id, String name_first, String name_last, String automatchPercent, int sortOrderUserTypes) {
        this.id = id;
        this.name_first = name_first;
        this.name_last = name_last;
        this.automatchPercent = automatchPercent;
        this.sortOrderUserTypes = sortOrderUserTypes;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName_first() { return name_first; }
    public void setName_first(String name_first) { this.name_first = name_first; }
    public String getName_last() { return name_last; }
    public void setName_last(String name_last) { this.name_last = name_last; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getProfilePicture() { return profilePicture; }
    public void setProfilePicture(String profilePicture) { this.profilePicture = profilePicture; }
    public String getFacebook() { return facebook; }
    public void setFacebook(String facebook) { this.facebook = facebook; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getRoles() { return roles; }
    public void setRoles(String roles) { this.roles = roles; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getStandNo() { return standNo; }
    public void setStandNo(String standNo) { this.standNo = standNo; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getLogotype() { return logotype; }
    public void setLogotype(String logotype) { this.logotype = logotype; }
    public String getExhibitorLogotype() { return exhibitorLogotype; }
    public void setExhibitorLogotype(String exhibitorLogotype) { this.exhibitorLogotype = exhibitorLogotype; }
    public String getLinkedinPage() { return linkedinPage; }
    public void setLinkedinPage(String linkedinPage) { this.linkedinPage = linkedinPage; }
    public String getHomepage() { return homepage; }
    public void setHomepage(String homepage) { this.homepage = homepage; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhoneAreaCode() { return phoneAreaCode; }
    public void setPhoneAreaCode(String phoneAreaCode) { this.phoneAreaCode = phoneAreaCode; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getTwitter() { return twitter; }
    public void setTwitter(String twitter) { this.twitter = twitter; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }

    /**
     * Joins first and last name with one space and trims the ends, so a missing part leaves no
     * stray space: ("Sam", "") gives "Sam", ("", "Berg") gives "Berg", and both empty give "". A
     * null name would show as the text "null".
     */
    public String getName_full() { return (name_first + " " + name_last).trim(); }
    public String getAutomatchPercent() { return automatchPercent; }
    public boolean getIsFriend() { return isFriend; }
    /** "1" marks a friend (the isFriend column). */
    public void setIsFriend(String isFriend) { this.isFriend = "1".equals(isFriend); }
    /**
     * Returns the held array itself, so a caller changing its elements changes this Person too;
     * setIntrests likewise stores the reference it is given.
     */
    public String[] getIntrests() { return intrests; }
    public void setIntrests(String[] intrests) { this.intrests = intrests; }
    public void setFacebookPicture(String facebookPicture) { this.facebookPicture = facebookPicture; }
    public void setFriendSync(String friendSync) { this.friendSync = friendSync; }
    public void setLinkedIn(String linkedIn) { this.linkedIn = linkedIn; }
    public void setLocalID(String localID) { this.localID = localID; }
}
