package se.zaltero.android.nativemint.connection;

/** A queued selfie ticket download into the cache and database only. */
class SelfieTicketPreloadTL {

    private String personID;
    private String url;

    SelfieTicketPreloadTL(String personID, String url) {
        this.personID = personID;
        this.url = url;
    }

    public String getPersonID() { return personID; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
