/*
 * Builds Floorplan objects from the floor plan rows that DBWriter returns. It reads the FloorID,
 * CustomFloorPlanName, ImageBase64, BuildingID and DefaultPlan columns of the first row, and
 * returns null when no row matches.
 */
package se.zaltero.android.nativemint.map;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;

public class FloorLoader {

	int floorID;
	Context context;
	private String TAG = this.getClass().getSimpleName();
	DBWriter db;

	public FloorLoader(Context context) {
		this.context = context;
		db = new DBWriter(context);
	}

	public Floorplan getFloor(String floorID) {

		Cursor c = db.getFloorplanByID(floorID);
		Floorplan floorPlan = null;

		// Only the first row is read; any further rows with the same ID are ignored.
		if (c.moveToFirst()) {
			floorPlan = new Floorplan(c.getString(c.getColumnIndex("FloorID")),
					c.getString(c.getColumnIndex("CustomFloorPlanName")),
					c.getString(c.getColumnIndex("ImageBase64")), c.getString(c.getColumnIndex("BuildingID")),
					c.getString(c.getColumnIndex("DefaultPlan")));
		}

		c.close();
		return floorPlan;
	}

	/**
	 * Tries the plan marked as default first. If there is none, it takes the first ID from the
	 * list of all plans and loads that plan. It returns null when the table has no plans.
	 */
	public Floorplan getDefaultFloor() {
		Cursor c = db.getFloorplanDefault();
		Floorplan floorPlan = null;

		EzLog.d(TAG, "DEFAULT FLOOR CURSOR = " + c.getCount());
		if (c.moveToFirst()) {

			floorPlan = new Floorplan(c.getString(c.getColumnIndex("FloorID")),
					c.getString(c.getColumnIndex("CustomFloorPlanName")),
					c.getString(c.getColumnIndex("ImageBase64")), c.getString(c.getColumnIndex("BuildingID")),
					c.getString(c.getColumnIndex("DefaultPlan")));

		} else {

			// The cursor is closed before the variable is reassigned, so each query's cursor is
			// closed once; the final close covers whichever cursor is current.
			c.close();
			c = db.getAllFloorplanIDs();

			if (c.moveToFirst()) {
				String firstID = c.getString(c.getColumnIndex("FloorID"));
				c.close();
				c = db.getFloorplanByID(firstID);
				if (c.moveToFirst()) {
					floorPlan = new Floorplan(c.getString(c.getColumnIndex("FloorID")),
							c.getString(c.getColumnIndex("CustomFloorPlanName")),
							c.getString(c.getColumnIndex("ImageBase64")), c.getString(c.getColumnIndex("BuildingID")),
							c.getString(c.getColumnIndex("DefaultPlan")));
				}

			}
		}
		c.close();
		// After this call the database helper is closed, so a loader that has been used this way
		// should not be reused.
		db.close();
		return floorPlan;
	}
}
