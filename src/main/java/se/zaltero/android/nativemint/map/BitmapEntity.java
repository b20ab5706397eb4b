/*
 * Wraps an Android bitmap as a map entity. The constructor and setBitmap keep bitmap and
 * defaultBitmap pointing at the same image, cache its size and build a source rectangle covering
 * all of it. The centre getters combine the entity's integer position with
 * Activity_Map.scaleFactor. destroy unregisters the entity from both EntityManager and
 * RenderManager.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

public abstract class BitmapEntity extends Entity {

	protected Bitmap bitmap, defaultBitmap;
	public int defaultBitmapWidth, defaultBitmapHeight;
	protected int centerX, centerY;
	protected Rect sourceRect;
	Matrix mtx;
	boolean shouldScaleBounce, isScaleing;
	RectF r;

	public BitmapEntity(final Bitmap bm) {
		bitmap = bm;
		defaultBitmap = bm;
		defaultBitmapWidth = bm.getWidth();
		defaultBitmapHeight = bm.getHeight();
		sourceRect = new Rect(0, 0, defaultBitmapWidth, defaultBitmapHeight);
		mtx = new Matrix();

	}

	/**
	 * Adds half the scaled bitmap width to the left edge, for example x 100, width 40 and scale
	 * 1.5 give 100 + 30 = 130, truncated to int.
	 */
	public int getCurrentCenterX() {
		centerX = (int) (getIntXpos() + bitmap.getWidth() * Activity_Map.scaleFactor / 2.0F);
		return centerX;
	}

	public int getCurrentCenterY() {
		centerY = (int) (getIntYpos() + bitmap.getHeight() * Activity_Map.scaleFactor / 2.0F);
		return centerY;
	}

	public int getBitmapHeight() {
		return bitmap.getHeight();
	}

	public int getBitmapWidth() {
		return bitmap.getWidth();
	}

	public void destroy() {
		EntityManager.INSTANCE.removeEntity(this);
		RenderManager.INSTANCE.removeEntity(this);
	}

	/**
	 * @param map
	 *            the bitmap to set
	 */
	public void setBitmap(Bitmap map) {
		// Both references are replaced together, so recycleBitmap later recycles this new image
		// and no longer the old one.
		this.bitmap = map;
		this.defaultBitmap = map;
		this.defaultBitmapHeight = map.getHeight();
		this.defaultBitmapWidth = map.getWidth();
		sourceRect = new Rect(0, 0, defaultBitmapWidth, defaultBitmapHeight);
		EzLog.d("BMENTITY", "BITMAPSHIT - BM w:" + bitmap.getWidth() + " ..w: " + bitmap.getHeight());
	}

	@Override
	public void recycleBitmap() {
		bitmap.recycle();
		defaultBitmap.recycle();
	}

}
