/*
 * Draws a coloured pin on the floor plan map at a stored coordinate. The constructor converts
 * latitude and longitude to integers through LongLatUtils and registers the icon with IconManager
 * and RenderManager; EntityManager already holds it through the Entity constructor. On every tick
 * the screen position is recomputed from the map offset and the scaled, rotated point. draw paints
 * the bitmap with a Paint that carries the tint and alpha set up here. Taps reach the pin callback
 * through opdenDialogForPin.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class Icon extends BitmapEntity {

	private String pinType;

	public int latitude;

	public int longitude;

	private int destinationX;
	private int destinationY;
	Rect destRect;

	boolean onlyOneItem;
	private String argb;


	private int id;
	Paint p;
	Interface_PinCallback pinCallback;


	private static final String TAG = "ICON";

	private boolean showPin = false;

	protected EzSPHolder spHolder;

	public Icon(Bitmap bitMap, int id, double latitude, double longitud, Interface_PinCallback callback,
			boolean onlyOneItem, String argb) {
		super(bitMap);

		IconManager.INSTANCE.addIcon(this);
		RenderManager.INSTANCE.addEntity(this);

		setId(id);

		// scale to map coordinates
		this.latitude = LongLatUtils.INSTANCE.removePointFrom(latitude);
		// Both coordinates are kept as the integers returned by removePointFrom, and every later
		// position lookup uses these integers.
		this.longitude = LongLatUtils.INSTANCE.removePointFrom(longitud);

		// If Activity_Map.map is not ready yet, the position stays at its default and is set on
		// the first tick.
		try {

			setYpos(Activity_Map.map.getAdjustedYpos()
					+ LongLatUtils.INSTANCE.getYPixelPositionOnScaledMap(this.latitude));
			setXpos(Activity_Map.map.getAdjustedXpos()
					+ LongLatUtils.INSTANCE.getXPixelPositionOnScaledMap(this.longitude));

		} catch (NullPointerException e) {
			Log.d("ICON", "could not set XY pos..");
		}
		this.pinCallback = callback;

		Log.d("ICON", "CREATED A NEW ICON  ----- LAT = " + this.latitude + " --- LNG = " + this.longitude);

		this.onlyOneItem = onlyOneItem;

		// The colour is stored as given, before any "#" is added below.
		this.argb = argb;

		p = new Paint();

		if (!argb.startsWith("#")) {
			argb = "#" + argb;
		}
		// Accepts 8, 6 or 3 hex digits after "#". Any other text, or a string that
		// Color.parseColor rejects, leaves no filter and sets alpha to 150.
		String HEX_PATTERN = "^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
		Pattern pattern = Pattern.compile(HEX_PATTERN);
		Matcher matcher = pattern.matcher(argb);

		if (matcher.matches()) {
			try {
				int col = Color.parseColor(argb);
				int alpha = Color.alpha(col);
				p.setAlpha(alpha);
				bitmap.copy(Bitmap.Config.ARGB_8888, true);
				// The lighting filter multiplies each pixel's RGB by the colour's RGB and adds 1,
				// so white areas of the pin take the given colour.
				ColorFilter filter = new LightingColorFilter(col, 1);

				p.setColorFilter(filter);
			} catch (IllegalArgumentException e) {
				p.setAlpha(150);
			}
		} else
			p.setAlpha(150);

	}

	/**
	 * Update icon in bitmap map
	 */
	@Override
	public void onThreadTick() {

		// While a pinch is in progress or scale bouncing is set, the icon only snaps to its map
		// point. Otherwise it snaps and then steps one pixel per axis toward the destination;
		// because the snap comes first, the icon is never more than one pixel away from its map
		// point.
		if (!Activity_Map.mScaleDetector.isInProgress() && shouldScaleBounce != true) {

			Point position = LongLatUtils.INSTANCE.getPointonScaledRotatedMap(longitude, latitude);

			setXpos(Activity_Map.map.getAdjustedXpos() + position.x);
			setYpos(Activity_Map.map.getAdjustedYpos() + position.y);

			if (getXpos() < destinationX)
				moveBy(1, 0);
			if (getYpos() < destinationY)
				moveBy(0, 1);
			if (getXpos() > destinationX)
				moveBy(-1, 0);
			if (getYpos() > destinationY)
				moveBy(0, -1);

		} else {

			Point position = LongLatUtils.INSTANCE.getPointonScaledRotatedMap(longitude, latitude);

			setXpos(Activity_Map.map.getAdjustedXpos() + position.x);
			setYpos(Activity_Map.map.getAdjustedYpos() + position.y);

		}
	}

	/**
	 * Draw icon in bitmap map
	 */
	@Override
	public void draw(Canvas canvas) {

		try {
			int xWidth = (int) (defaultBitmapWidth * Activity_Map.scaleFactor) / 2;
			int yWidth = (int) (defaultBitmapHeight * Activity_Map.scaleFactor) / 2;

			// The rectangle is twice the bitmap's default width, centred on x, and twice its
			// height, ending at y, so the bottom centre sits on the point: a 20×30 bitmap at (100,
			// 200) gives (80, 140, 120, 200).
			destRect = new Rect(getIntXpos() - defaultBitmapWidth, getIntYpos() - (defaultBitmapHeight * 2),
					getIntXpos() + defaultBitmapWidth, getIntYpos());

			canvas.drawBitmap(bitmap, null, this.destRect, p);

		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	/**
	 * Only the stored integer changes; the icon moves on the next tick.
	 */
	public void setLatitude(double latitude) {
		this.latitude = LongLatUtils.INSTANCE.removePointFrom(latitude);
	}

	public void setLongitude(double longitude) {
		this.longitude = LongLatUtils.INSTANCE.removePointFrom(longitude);
	}

	/**
	 * @return HitBox
	 */
	public Rect getHitBox(float scale) {

		// Returns the rectangle from the latest draw, so the result is null before the first draw
		// and lags behind any move made since then.
		return destRect;
	}

	/**
	 * Returns the ID of this Icon.
	 * 
	 * @return the ID
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param iD
	 *            Set the ID of this Icon.
	 */
	private void setId(int iD) {
		id = iD;
	}

	/**
	 * @param pinType the pinType to set
	 */
	public void setPinType(String pinType) {
		this.pinType = pinType;
	}

	/**
	 * @return the pinType
	 */
	public String getPinType() {
		return this.pinType;
	}

	private void setDestinationX(float intXpos) {

		destinationX = (int) intXpos;
	}

	private void setDestinationY(float intYpos) {

		destinationY = (int) intYpos;
	}

	/**
	 * @param isScaleBounce
	 *            whether the icon is currently scale bouncing
	 */
	public void setIsScaleBouncing(boolean isScaleBounce) {
		shouldScaleBounce = isScaleBounce;

	}

	/**
	 * @see BitmapEntity#destroy()
	 */
	@Override
	public void destroy() {
		// Removal from IconManager comes first, then the base class removes the icon from
		// EntityManager and RenderManager.
		IconManager.INSTANCE.removeIcon(this);
		super.destroy();

	}

	/**
	 * Alpha becomes 255 or 0, which replaces the alpha chosen from the colour in the constructor.
	 */
	public void showPin(boolean show) {
		this.showPin = show;
		if (showPin)
			p.setAlpha(255);
		else
			p.setAlpha(0);
	}

	public void opdenDialogForPin() {

		// Passes this icon's ID and its onlyOneItem flag to the callback given at construction.
		pinCallback.loadPinDialog(getId(), onlyOneItem);

	}

}
