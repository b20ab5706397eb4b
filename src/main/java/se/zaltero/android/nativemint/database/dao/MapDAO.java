/*
 * Holds only the names of three map tables, with no schema, constructor or sync logic.
 */
package se.zaltero.android.nativemint.database.dao;

public class MapDAO 
{	
	public static final String TABLE_MAP_BUILDINGS = "BuildingsTable";
	public static final String TABLE_MAP_FLOORPLANS = "FloorplansTable";
	public static final String TABLE_MAP_PINS = "PinsTable";
}
