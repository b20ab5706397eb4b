/*
 * Scaled map bitmap drawn as the render background and centred on its position. Each thread tick
 * eases the zoom back into the 0.3 to 2.0 range and, when the screen is untouched, nudges the map
 * back on screen. Every move is mirrored onto the icons through IconManager.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class Map extends BitmapEntity {

	public boolean displayPosition = true;
	public double uncertaintyRadius, heading;
	public SLPixelPoint2D pos;
	private Matrix matrix;
	public SLHeadingStatus headingStatus;
	private float scale = 1;
	public float totalScale = 1;
	private float newDeltaX, newDeltaY;
	private Matrix savedMatrix;
	private float[] matrixValues;
	public Activity_Map delegate;
	Paint blue;

	/**
	 * Registering as a background makes the map draw beneath every regular entity in
	 * RenderManager.
	 */
	public Map(Bitmap bitMap, float x, float y) {
		super(bitMap);
		RenderManager.INSTANCE.addBackground(this);
		init();
		setXpos(x);
		setYpos(y);
	}

	@Override
	public void onThreadTick() {

		// Out-of-range zoom is eased back only while no pinch gesture runs. Below 0.3 it grows by
		// 0.01 per tick, so 0.25 takes about five ticks. Above 2.0 it shrinks by 0.1 per tick.
		if (Activity_Map.scaleFactor < 0.3f && !Activity_Map.mScaleDetector.isInProgress()) {
			Activity_Map.scaleFactor += 0.01f;
			IconManager.INSTANCE.setIconScaleBounce(true);

		}
		if (Activity_Map.scaleFactor > 2.0f && !Activity_Map.mScaleDetector.isInProgress()) {
			Activity_Map.scaleFactor -= 0.1f;
			IconManager.INSTANCE.setIconScaleBounce(true);

		}
		// At exactly 0.3 or 2.0 the icon bounce flag keeps whatever value it last had.
		if (Activity_Map.scaleFactor < 2.0f && Activity_Map.scaleFactor > 0.3f) {

			IconManager.INSTANCE.setIconScaleBounce(false);
		}

		if (!Activity_Map.screenIsTouched) {
			// this will make the map bounce back in to view
			if (xPos - (int) getMapWidth() / 2 < 20) {
				// xPos is the centre, so the test above checks the left edge. A 1000 px map at
				// xPos 510 has its edge at 10, inside the 20 px margin, so it moves 10 px right
				// this tick.
				moveBy(10, 0);
			}
			if (xPos + (int) getMapWidth() / 2 > MySurfaceView.screenWidth - 20) {
				moveBy(-10, 0);
			}
			if (yPos - (int) getMapHeight() / 2 < 20) {
				moveBy(0, 10);
			}
			if (yPos + (int) getMapHeight() / 2 > MySurfaceView.screenHeight - 20) {
				moveBy(0, -10);
			}
		}
	}

	@Override
	public void moveBy(float deltaX, float deltaY) {
		setXpos(xPos + deltaX);
		setYpos(yPos + deltaY);
		// Icons get the deltas truncated to int, so a 2.7 px move shifts the map by 2.7 but the
		// icons by 2.
		IconManager.INSTANCE.moveIconsWithMap(((int) deltaX), ((int) deltaY));
	}

	protected void init() {
		pos = new SLPixelPoint2D(100, 100);
		uncertaintyRadius = 10;
		heading = 0;
		headingStatus = SLHeadingStatus.UNCONFIRMED;
		matrix = new Matrix();
		savedMatrix = new Matrix();
		matrixValues = new float[9];

		blue = new Paint();
		blue.setColor(Color.WHITE);
		blue.setAlpha(255);
		blue.setStrokeWidth(2);
		blue.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			canvas.drawRect(0, 0, Activity_Map.screenWidth, Activity_Map.screenHeight, blue);
			// The destination is the scaled map size centred on (xPos, yPos), and the bitmap is
			// stretched into it.
			Rect dest = new Rect(getIntXpos() - (int) getMapWidth() / 2, getIntYpos() - (int) getMapHeight() / 2, getIntXpos() + (int) getMapWidth() / 2, getIntYpos() + (int) getMapHeight() / 2);
			canvas.drawBitmap(bitmap, sourceRect, dest, null);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}

	}

	public float getMapHeight() {
		return defaultBitmapHeight * Activity_Map.scaleFactor;
	}

	public float getMapWidth() {
		return defaultBitmapWidth * Activity_Map.scaleFactor;
	}

	public float getAdjustedXpos() {
		float adjustedX = xPos - (int) getMapWidth() / 2;
		return adjustedX;
	}

	public float getAdjustedYpos() {
		float adjustedY = yPos - (int) getMapHeight() / 2;
		return adjustedY;
	}

	public void setNewMapBitmap(Bitmap map) {
		super.setBitmap(map);

	}

	/**
	 * This places the centre at screenWidth/2 and screenHeight/2. For example, 1080/2 = 540.
	 */
	public void setToCenterOfScreen() {
		setXpos((float) (Activity_Map.screenWidth * 0.5f));
		setYpos((float) (Activity_Map.screenHeight * 0.5f));
	}

	public void gotoPin(int x, int y) {
		float pinX;
		float pinY;

		pinX = (getMapWidth() - x * Activity_Map.scaleFactor);
		pinY = (getMapHeight() - y * Activity_Map.scaleFactor);

		float posX;
		float posY;

		// Puts bitmap pixel (x, y) at the screen centre. With screen width 1080, scale 1, map
		// width 2000 and x 300, posX is 1240 and the left edge is 240, so the pin sits at 540.
		posX = (float) (Activity_Map.screenWidth * 0.5f) - (float) (getMapWidth() * 0.5f - pinX);
		posY = (float) (Activity_Map.screenHeight * 0.5f) - (float) (getMapHeight() * 0.5f - pinY);
		setXpos(posX);
		setYpos(posY);
	}
}
