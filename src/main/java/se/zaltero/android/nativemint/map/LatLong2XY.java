/*
 * Maps coordinates to map units by scaling by ten, flipping latitude against ten times the bitmap
 * height.
 */
package se.zaltero.android.nativemint.map;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class LatLong2XY {



	public double convertLat2y(double latitude) {

		return (double)(Activity_Map.map.getBitmapHeight()*10 - latitude*10);
	}

	public double convertLng2x(double longitude) {

		return (double)(longitude*10);
	}



}
