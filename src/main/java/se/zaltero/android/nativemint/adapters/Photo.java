/*
 * Holds one gallery photo as Base64 image text with its id, comment and creation date, all fixed
 * at construction.
 */
package se.zaltero.android.nativemint.adapters;

/** A photo of the gallery, its image Base64-encoded. */
public class Photo {

    /**
     * The encoded image as text; decoding it into pixels is up to the caller.
     */
    private String base64;
    private String id;
    private String comment;
    private String dateCreated;

    public Photo(String base64, String id, String comment, String dateCreated) {
        this.base64 = base64;
        this.id = id;
        this.comment = comment;
        this.dateCreated = dateCreated;
    }

    public String getBase64() { return base64; }
    public String getId() { return id; }
    public String getComment() { return comment; }
}
