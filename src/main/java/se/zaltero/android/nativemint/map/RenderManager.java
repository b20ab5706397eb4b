/*
 * Process-wide draw list split into background and foreground entities. Each frame, MainThread
 * calls clearCanvas and then drawEntities, which draws all backgrounds before the rest.
 * Copy-on-write lists let the loop iterate while other threads add or remove entities.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.concurrent.CopyOnWriteArrayList;

public class RenderManager {
	/**
	 * Single shared instance; the constructor is private.
	 */
	public static final RenderManager INSTANCE = new RenderManager();
	private CopyOnWriteArrayList<Entity> entities;
	private CopyOnWriteArrayList<Entity> background;

	private RenderManager() {
		entities = new CopyOnWriteArrayList<Entity>();
		background = new CopyOnWriteArrayList<Entity>();
	}

	public synchronized void addEntity(Entity entity) {
		entities.add(entity);
	}

	public synchronized void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	public synchronized void drawEntities(Canvas canvas) {
		// background first, then entities on top
		for (Entity entity : background) {
			entity.draw(canvas);
		}
		for (Entity entity : entities) {
			entity.draw(canvas);
		}
	}

	public synchronized void addBackground(Entity entity) {
		background.add(entity);
	}

	public synchronized void removeBackground(Entity entity) {
		background.remove(entity);
	}

	/**
	 * lockCanvas can return null, and clearing is skipped in that case.
	 */
	public void clearCanvas(Canvas canvas) {
		if (canvas != null) {
			canvas.drawColor(Color.parseColor("#e2ddd7"));

		}
	}

	public void drawPixel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);

	}

	public void drawText(Canvas canvas, String text, int x, int y, Paint paint) {
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Each entity's bitmap is recycled before both lists are emptied; unlike the add and remove
	 * methods, this one is not synchronized.
	 */
	public void reset() {
		for (Entity entity : background) {
			entity.recycleBitmap();
		}
		for (Entity entity : entities) {
			entity.recycleBitmap();
		}
		entities.clear();
		background.clear();
	}
}
