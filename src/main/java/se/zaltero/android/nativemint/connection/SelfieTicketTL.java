/*
 * Holds one queued selfie ticket load: the person it belongs to, the image URL, which can be
 * replaced after construction, and the RelativeLayout whose background is to receive the image.
 */
package se.zaltero.android.nativemint.connection;

import android.widget.RelativeLayout;

/** A queued selfie ticket load into a layout's background. */
class SelfieTicketTL {

    private String personID;
    private String url;
    private RelativeLayout image;

    SelfieTicketTL(String personID, String url, RelativeLayout image) {
        this.personID = personID;
        this.url = url;
        this.image = image;
    }

    public String getPersonID() { return personID; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public RelativeLayout getImage() { return image; }
}
