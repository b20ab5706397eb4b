/*
 * Bundles what a queued logotype load needs: whose logotype it is, the URL to fetch, the
 * ProgressBar shown meanwhile and the ImageView to fill.
 */
package se.zaltero.android.nativemint.connection;

import android.widget.ImageView;
import android.widget.ProgressBar;

/** A queued logotype load, with the progress bar shown meanwhile. */
class LogotypeTL {

    private String personID;
    private String url;
    private ProgressBar prog;
    private ImageView image;

    LogotypeTL(String personID, String url, ProgressBar prog, ImageView image) {
        this.personID = personID;
        this.url = url;
        this.prog = prog;
        this.image = image;
    }

    public String getPersonID() { return personID; }
    public String getUrl() { return url; }
    /**
     * The URL is the only field that can change after queuing; the person id and both views stay
     * as constructed.
     */
    public void setUrl(String url) { this.url = url; }
    public ProgressBar getProg() { return prog; }
    public ImageView getImage() { return image; }
}
