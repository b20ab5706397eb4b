/*
 * Describes one floor plan by its own id, its name and the id of the building it belongs to, all
 * fixed at construction.
 */
package se.zaltero.android.nativemint.adapters;

/** A floor of a building of the map. */
public class Item_Floorplan {

    private String floorID;
    private String name;
    /**
     * Links this floor to an Item_Building through that building's id.
     */
    private String buildingID;

    public Item_Floorplan(String floorID, String name, String buildingID) {
        this.floorID = floorID;
        this.name = name;
        this.buildingID = buildingID;
    }

    public String getFloorID() { return floorID; }
    public String getName() { return name; }
    public String getBuildingID() { return buildingID; }
}
