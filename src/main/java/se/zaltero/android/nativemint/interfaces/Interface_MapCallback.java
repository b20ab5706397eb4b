package se.zaltero.android.nativemint.interfaces;

/** Told which building and floor the user picked in the floorplan dialog. */
public interface Interface_MapCallback {

    void Interface_MappCallback(String buildingID, String floorID, int contentType);
}
