package se.zaltero.android.nativemint.adapters;

/** A checkable row: a category or an interest. */
public class Item_Checkbox {

    private String id;
    private String label;

    public Item_Checkbox(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() { return id; }
    public String getLabel() { return label; }
}
