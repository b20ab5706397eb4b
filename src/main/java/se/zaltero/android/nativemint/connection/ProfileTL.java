/*
 * Bundles a queued profile image load: the person's id, two image URLs and one target view. The
 * constructor used decides the target: one sets the RoundedImageView, the other the plain
 * ImageView, and the one not set stays null. Whoever handles the load must therefore check which
 * of getImage() and getImageNotRound() is non-null.
 */
package se.zaltero.android.nativemint.connection;

import android.widget.ImageView;
import se.zaltero.android.nativemint.custom.RoundedImageView;

/** A queued profile image load for either a RoundedImageView or a plain ImageView; the other is null. */
class ProfileTL {

    private String personID;
    private String url;
    private String fbUrl;
    private RoundedImageView image;
    private ImageView imageNotRound;

    ProfileTL(String personID, String url, String fbUrl, RoundedImageView image) {
        this.personID = personID;
        this.url = url;
        this.fbUrl = fbUrl;
        this.image = image;
    }

    /**
     * An argument whose static type is RoundedImageView selects the other constructor; an argument
     * typed ImageView selects this one and lands in imageNotRound.
     */
    ProfileTL(String personID, String url, String fbUrl, ImageView imageNotRound) {
        this.personID = personID;
        this.url = url;
        this.fbUrl = fbUrl;
        this.imageNotRound = imageNotRound;
    }

    public String getPersonID() { return personID; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getfbUrl() { return fbUrl; }
    public void setfbUrl(String fbUrl) { this.fbUrl = fbUrl; }
    public RoundedImageView getImage() { return image; }
    public ImageView getImageNotRound() { return imageNotRound; }
}
