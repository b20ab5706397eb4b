/*
 * Before inflating the layout, onCreate fills the static fields that the map engine reads: the
 * screen size, the zoom detector and the pin bitmaps. It then picks a floor: the pin's floor, the
 * given floor, or the default. It decodes that floor's Base64 image into the Map and places the
 * floor's pins through IconManager, passing this activity, which implements Interface_PinCallback.
 * Touches pan the map, pinches change the shared scaleFactor, and touch-downs go to IconManager's
 * hit boxes. A floor picked in Dialog_Map_Floorplan comes back through Interface_MappCallback.
 * onDestroy clears the engine's singletons and the static map.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Map_Floorplan;
import se.zaltero.android.nativemint.dialogs.Dialog_PinContent;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_MapCallback;
import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.map.EntityManager;
import se.zaltero.android.nativemint.map.FloorLoader;
import se.zaltero.android.nativemint.map.Floorplan;
import se.zaltero.android.nativemint.map.IconManager;
import se.zaltero.android.nativemint.map.LatLong2XY;
import se.zaltero.android.nativemint.map.Map;
import se.zaltero.android.nativemint.map.RenderManager;

/**
 * The indoor map drawn by the map/ engine: the floor's bitmap as a Map entity and its pins as
 * icons, rendered by MySurfaceView's thread. The engine reads the statics below. Extras: "floorID"
 * (else the default floor), "pinID" (its floor, centred on it), "header", "moduleColor", "menu".
 */
public class Activity_Map extends BaseMenuActivity implements Interface_PinCallback, Interface_MapCallback,
		InterestingEvent {

	/**
	 * Static so the rendering thread and engine classes can read them without a reference to the
	 * activity. Each onCreate overwrites them and onDestroy clears map, so two live map screens
	 * would share the same values.
	 */
	public static Map map;
	/**
	 * Multiplied by each pinch step and reset to 1 on create and on a floor change; for example,
	 * steps of 1.1 then 1.2 give 1.32.
	 */
	public static float scaleFactor = 1.f;
	public static ScaleGestureDetector mScaleDetector;
	public static boolean screenIsTouched = false;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * The top bar's height in pixels, subtracted from the display height to give screenHeight.
	 */
	public static int headeHeight;
	public static Bitmap pinBitmap, iconBitmap;

	private float mLastTouchX, mLastTouchY;
	private FloorLoader floorLoader;
	private Floorplan currentFloorplan;
	private final LatLong2XY latLng2XY = new LatLong2XY();
	private final EzGraphicsFactory base64Factory = new EzGraphicsFactory();
	private String moduleColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 40 dp in pixels: at a density of 2.0 this is 80, so a 1920 px tall display gives a
		// screenHeight of 1840.
		headeHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm));
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - headeHeight;
		scaleFactor = 1f;
		pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin3);
		iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin2);
		// Returning true accepts the step, so the next getScaleFactor is measured from the current
		// span and the products build up correctly.
		mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleFactor *= detector.getScaleFactor();
				return true;
			}
		});
		// MySurfaceView copies the screen size when it is built, so it is set above.
		setContentView(R.layout.activity_map);
		moduleColor = getIntent().getStringExtra("moduleColor");
		if (getIntent().getBooleanExtra("menu", false)) {
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"),
					ButtonType.MAP, getMenuButtonListener("map"), 2, 0);
		} else {
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"),
					ButtonType.MAP, getMenuButtonListener("map"), 2, 2);
		}
		setupSponsorContainer("7");

		floorLoader = new FloorLoader(this);
		String pinID = getIntent().getStringExtra("pinID");
		String floorID = getIntent().getStringExtra("floorID");
		int[] pin = null;
		// A pin extra overrides floorID: the pin's own floor is shown and its coordinates are kept
		// to go to. If the pin row is missing, floorID stays as it was passed.
		if (pinID != null) {
			DBWriter db = new DBWriter(this);
			Cursor c = db.loadPinsByID(pinID);
			if (c.moveToFirst()) {
				floorID = c.getString(c.getColumnIndex("FloorPlanID"));
				// Xaxel and Yaxel are stored as text; a non-numeric or null value throws
				// NumberFormatException here.
				pin = new int[]{Integer.valueOf(c.getString(c.getColumnIndex("Xaxel"))),
						Integer.valueOf(c.getString(c.getColumnIndex("Yaxel")))};
			}
			c.close();
			db.close();
		}
		currentFloorplan = floorID != null ? floorLoader.getFloor(floorID) : floorLoader.getDefaultFloor();
		// With no floor data the screen shows a message and closes, returning before map or pins
		// are set up.
		if (currentFloorplan == null) {
			Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		map = new Map(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()), 0, 0);
		// Centring runs first, and gotoPin, only when the pin was found, runs after it, so the pin
		// position is the last one set.
		map.setToCenterOfScreen();
		if (pin != null) map.gotoPin(pin[0], pin[1]);
		setPinsForFloor(currentFloorplan.getID());
	}

	/** Puts an icon on the map for each pin of the floor, replacing those of the floor shown before. */
	private void setPinsForFloor(String floorID) {
		IconManager.INSTANCE.reset();
		DBWriter db = new DBWriter(this);
		Cursor c = db.loadPinsByTypeFor(floorID);
		// A single colour from the preferences is used for every pin on the floor.
		String argb = spHolder.getString("PinColor");
		while (c.moveToNext()) {
			int id = Integer.valueOf(c.getString(c.getColumnIndex("PinID")));
			int x = Integer.valueOf(c.getString(c.getColumnIndex("Xaxel")));
			int y = Integer.valueOf(c.getString(c.getColumnIndex("Yaxel")));
			String pinType = c.getString(c.getColumnIndex("PinTypeID"));
			boolean onlyOneItem = false;
			// PinTypeID holds a JSON array of what the pin refers to. Exactly one entry makes the
			// pin open that item directly; zero, several or unreadable JSON leave onlyOneItem
			// false, so the list dialog opens.
			try {
				onlyOneItem = new JSONArray(pinType).length() == 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			IconManager.INSTANCE.updateIconOrCreate(id, pinType, null, latLng2XY.convertLat2y(y),
					latLng2XY.convertLng2x(x), this, onlyOneItem, argb);
		}
		c.close();
		db.close();
	}

	/** Pans the map with one finger and zooms it with two; a tap opens the pin under it. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fed every event first, so a pinch is tracked even while the switch below handles
		// panning.
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				screenIsTouched = true;
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				// Hit testing uses the current zoom and runs on touch-down, so a pin reacts to the
				// first touch, not to the lift.
				IconManager.INSTANCE.checkHitBoxes(mLastTouchX, mLastTouchY, scaleFactor);
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning is skipped during a pinch so two moving fingers do not also drag the
				// map. The last position is still updated, so the first move after the pinch does
				// not jump.
				if (!mScaleDetector.isInProgress() && map != null) {
					map.moveBy(ev.getX() - mLastTouchX, ev.getY() - mLastTouchY);
				}
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				screenIsTouched = false;
				break;
		}
		return true;
	}

	/** A pin with one item opens it (type 1 a person, type 2 an agenda event), else its list. */
	@Override
	public void loadPinDialog(int pinID, boolean onlyOneItem) {
		if (!onlyOneItem) {
			new Dialog_PinContent(this, pinID, moduleColor).show();
			return;
		}
		// -1 means no referenced item: a missing pin row, unreadable JSON and an entry without
		// OtherID all end in the message below.
		int otherID = -1;
		int pinType = -1;
		DBWriter db = new DBWriter(this);
		Cursor c = db.loadPinsByID(String.valueOf(pinID));
		if (c.moveToFirst()) {
			try {
				JSONObject ref = new JSONArray(c.getString(c.getColumnIndex("PinTypeID"))).getJSONObject(0);
				otherID = ref.optInt("OtherID", -1);
				pinType = ref.optInt("PinTypeID", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		// A pin type other than 1 or 2 with a valid OtherID does nothing.
		if (otherID == -1) {
			Toast.makeText(this, "No longer exists", Toast.LENGTH_SHORT).show();
		} else if (pinType == 1) {
			String header = "";
			// The person's first name becomes the details screen's title; it stays empty if the
			// person row is missing.
			Cursor c2 = db.getPersonByID(String.valueOf(otherID));
			if (c2.moveToFirst()) header = c2.getString(c2.getColumnIndex("FirstName"));
			c2.close();
			Intent intent = new Intent(this, Activity_Person_Details.class);
			intent.putExtra("header", header);
			intent.putExtra("personID", String.valueOf(otherID));
			intent.putExtra("comesFromMap", true);
			startActivity(intent);
		} else if (pinType == 2) {
			new Dialog_Agenda(this, String.valueOf(otherID), moduleColor, this).show();
		}
		db.close();
	}

	/** The floor picked in Dialog_Map_Floorplan. */
	@Override
	public void Interface_MappCallback(String buildingID, String floorID, int contentType) {
		// On the same floor the bitmap is kept, but zoom, position and pins are still reset. An
		// unknown floor id returns with nothing changed.
		if (!currentFloorplan.getID().equals(floorID)) {
			Floorplan floor = floorLoader.getFloor(floorID);
			if (floor == null) return;
			currentFloorplan = floor;
			map.setNewMapBitmap(base64Factory.decodeImageByteStringtoBitmap(floor.getImageBase64()));
		}
		scaleFactor = 1f;
		map.setToCenterOfScreen();
		setPinsForFloor(floorID);
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (button.equals("left")) {
					// With the "menu" extra the left button opens the sliding menu, matching the
					// MENU button set in onCreate; otherwise it closes the screen like BACK.
					if (getIntent().getBooleanExtra("menu", false)) getSlidingMenu().showMenu(true);
					else finish();
				} else if (button.equals("map")) {
					new Dialog_Map_Floorplan(Activity_Map.this, Activity_Map.this, moduleColor).show();
				}
			}
		};
	}

	/**
	 * Empty: nothing on this screen reloads on such events.
	 */
	@Override
	public void interestingEvent() {
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}

	@Override
	protected void onDestroy() {
		// The managers are static singletons that outlive this activity, so their icons, render
		// list and entities are cleared before the next map screen fills them again.
		IconManager.INSTANCE.reset();
		RenderManager.INSTANCE.reset();
		EntityManager.INSTANCE.reset();
		map = null;
		super.onDestroy();
	}
}
