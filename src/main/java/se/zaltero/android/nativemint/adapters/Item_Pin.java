/*
 * Ties a map pin's label to the content it leads to, named by a numeric type and a numeric id, all
 * fixed at construction.
 */
package se.zaltero.android.nativemint.adapters;

/** A reference from a map pin to its content. */
public class Item_Pin {

    private String pinText;
    private int pinTypeID;
    /**
     * Id of the target within the kind given by pinTypeID, so the two numbers are read together.
     */
    private int otherID;

    public Item_Pin(String pinText, int pinTypeID, int otherID) {
        this.pinText = pinText;
        this.pinTypeID = pinTypeID;
        this.otherID = otherID;
    }

    public String getPinText() { return pinText; }
    public int getPinTypeID() { return pinTypeID; }
    public int getOtherID() { return otherID; }
}
