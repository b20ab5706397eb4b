package se.zaltero.android.nativemint.adapters;

/**
 * An event of the members' calendar (a MembersAgendaTable row). p0 and p1 are the row's own id
 * and title: event rows pass "" for both, header rows pass ("header", text).
 */
public class MembersAgenda {

    private String p0, p1, address, addressLine2, city, contactEmail, contactName, contactPhone,
            country, description, endDateTime, id, location, locationName, name, postalCode,
            projectID, registered, startDateTime, dayNo;
    private boolean automatch;

    public MembersAgenda(String p0, String p1, String address, String addressLine2, String city,
            String contactEmail, String contactName, String contactPhone, String country,
            String description, String endDateTime, String id, String location,
            String locationName, String name, String postalCode, String projectID,
            String registered, String startDateTime, String dayNo, boolean automatch) {
        this.p0 = p0;
        this.p1 = p1;
        this.address = address;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.contactEmail = contactEmail;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.country = country;
        this.description = description;
        this.endDateTime = endDateTime;
        this.id = id;
        this.location = location;
        this.locationName = locationName;
        this.name = name;
        this.postalCode = postalCode;
        this.projectID = projectID;
        this.registered = registered;
        this.startDateTime = startDateTime;
        this.dayNo = dayNo;
        this.automatch = automatch;
    }

    /** The row's own id: "header" for a header row, "" for an event. */
    public String getId() { return p0; }

    /** The event's Id from the server. */
    public String getEventId() { return id; }

    /** A header's text, else the event's name. */
    public String getName() { return p1 != null && !p1.isEmpty() ? p1 : name; }

    public String getCity() { return city; }
    public String getLocation() { return location; }
    public String getStartDateTime() { return startDateTime; }
    public String getEndDateTime() { return endDateTime; }
    public String getDayNo() { return dayNo; }
    public void setDayNo(String dayNo) { this.dayNo = dayNo; }
}
