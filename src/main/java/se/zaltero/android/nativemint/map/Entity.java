/*
 * Base object for the map: it holds a float position plus a truncated integer copy, and it
 * registers itself with EntityManager as soon as it is built. Subclasses supply the tick, drawing
 * and bitmap cleanup.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Canvas;

public abstract class Entity {
	protected float xPos, yPos;
	private int intXpos, intYpos;

	public Entity() {
		// Registration happens during construction, before any subclass constructor has run, so
		// ticks can reach a partly built entity.
		EntityManager.INSTANCE.addEntity(this);
	}

	public void moveBy(float deltaX, float deltaY) {
		setXpos(xPos + deltaX);
		setYpos(yPos + deltaY);
	}

	public void setXpos(float newXpos) {
		xPos = newXpos;
		// The cast truncates toward zero, so 12.9 gives 12 and -1.5 gives -1.
		intXpos = (int) xPos;
	}

	public void setYpos(float newYpos) {
		yPos = newYpos;
		intYpos = (int) yPos;
	}

	public float getXpos() {
		return xPos;
	}

	public float getYpos() {
		return yPos;
	}

	public int getIntXpos() {
		return intXpos;
	}

	public int getIntYpos() {
		return intYpos;
	}

	public abstract void onThreadTick();

	public abstract void draw(Canvas c);

	public abstract void recycleBitmap();
}
