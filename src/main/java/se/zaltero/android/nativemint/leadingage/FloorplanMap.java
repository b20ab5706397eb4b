package se.zaltero.android.nativemint.leadingage;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** One floor of the indoor map: its id, name, floorplan image and the pins placed on it. */
public class FloorplanMap {

	public String id;
	public String name;
	public Bitmap image;
	public ArrayList<FloorplanPin> pins = new ArrayList<FloorplanPin>();

	public FloorplanMap(String id, String name, Bitmap image) {
		this.id = id;
		this.name = name;
		this.image = image;
	}
}
