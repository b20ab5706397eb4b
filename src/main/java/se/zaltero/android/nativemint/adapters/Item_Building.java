/*
 * Pairs a building's id with its display name; both are fixed at construction and read through
 * getters.
 */
package se.zaltero.android.nativemint.adapters;

/** A building of the map. */
public class Item_Building {

    private String id;
    private String name;

    public Item_Building(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
