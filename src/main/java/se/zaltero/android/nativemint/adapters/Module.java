/*
 * Describes one menu module by id, display name, icon and colour, all strings fixed at
 * construction and read through getters.
 */
package se.zaltero.android.nativemint.adapters;

/** A module of the menu. */
public class Module {

    private String id;
    private String name;
    private String icon;
    /**
     * The colour is kept as the text received; turning it into a colour value is left to callers.
     */
    private String color;

    public Module(String id, String name, String icon, String color) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.color = color;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getColor() { return color; }
}
