/*
 * Holds one floor plan row as plain strings, including the plan image as Base64 text. The values
 * are set once in the constructor and have no setters.
 */
package se.zaltero.android.nativemint.map;

public class Floorplan {

	/**
	 * isDefault keeps the raw DefaultPlan column text, not a boolean.
	 */
	private String id, name, imageBase64, belongsTo, isDefault;

	public Floorplan(String id, String name, String imageBase64, String belongsTo, String isDefault) {
		this.id = id;
		this.name = name;
		this.imageBase64 = imageBase64;
		this.belongsTo = belongsTo;
		this.isDefault = isDefault;
	}

	public String getImageBase64() {
		return imageBase64;
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	public String getBelongsTo() {
		return belongsTo;
	}

	public String getDefault() {
		return isDefault;
	}

}
