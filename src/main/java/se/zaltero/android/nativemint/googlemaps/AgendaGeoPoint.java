/*
 * Holds a map GeoPoint together with the id and name set at construction, and exposes them through
 * getters.
 */
package se.zaltero.android.nativemint.googlemaps;

import com.google.android.maps.GeoPoint;

public class AgendaGeoPoint {

	String			id, name;
	GeoPoint		geoPoint;
	
	public AgendaGeoPoint(GeoPoint geoPointInput, String idInput, String nameInput){
		id		= idInput;
		name	= nameInput;
		
		geoPoint		= geoPointInput;
	}
	
	public String getID(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
	public GeoPoint getGeoPoint(){
		return geoPoint;
	}
}
