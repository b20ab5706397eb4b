/*
 * Bundles what a queued profile image load for a plain ImageView needs: the person's id, two image
 * URLs and the target view.
 */
package se.zaltero.android.nativemint.connection;

import android.widget.ImageView;

/** A queued profile image load for a plain ImageView. */
class ProfileGeneralTL {

    private String personID;
    private String url;
    /**
     * Second URL kept beside url; both can be replaced through setters after queuing, while the
     * person id and the view stay fixed.
     */
    private String fbUrl;
    private ImageView image;

    ProfileGeneralTL(String personID, String url, String fbUrl, ImageView image) {
        this.personID = personID;
        this.url = url;
        this.fbUrl = fbUrl;
        this.image = image;
    }

    public String getPersonID() { return personID; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getfbUrl() { return fbUrl; }
    public void setfbUrl(String fbUrl) { this.fbUrl = fbUrl; }
    public ImageView getImage() { return image; }
}
