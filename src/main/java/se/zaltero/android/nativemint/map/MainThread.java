package se.zaltero.android.nativemint.map;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * This is the main rendering thread, it is of utter importance to map-view. Make sure its operations are guarded by synconized(surface) or something
 * else to circumvent a crash.
 */
public class MainThread extends Thread {

	private final static int MAX_FPS = 100;
	private final static int MAX_FRAME_SKIPS = 10;
	/**
	 * FRAME_PERIOD is in milliseconds. It is both the tick passed to updateEntities and the target
	 * frame length, so 10 ms gives the 100 frames per second of MAX_FPS.
	 */
	private final static int FRAME_PERIOD = 10;
	private SurfaceHolder surfaceHolder;
	private volatile boolean running;
	private static final String TAG = MainThread.class.getSimpleName();
	Canvas canvas;
	private boolean updateCanvas;
	private volatile boolean isPaused;

	public MainThread(SurfaceHolder surfaceholder) {
		surfaceHolder = surfaceholder;
		isPaused = false;
	}

	public void updateCanvas() {
		updateCanvas = true;
	}

	public void setRunning(boolean value) {
		running = value;
	}

	public void setPause(boolean value) {
		isPaused = value;
	}
	
	public boolean isCanvasPaused() {
		return isPaused;
	}

	@Override
	public void run() {

		long beginTime;
		long timeDiff;
		int sleepTime;
		int framesSkipped;

		Log.v(TAG, "Frame Period " + System.currentTimeMillis());
		// running is checked once per frame, so setRunning(false) takes effect only after the
		// current frame is posted.
		while (running) {
			canvas = null;

			// wait while paused
			while (isPaused && running) {

			}

			try {
				// try to lock the canvas before drawing
				canvas = this.surfaceHolder.lockCanvas();
				// Update and draw hold the holder's monitor, so other code that synchronizes on
				// the same holder cannot run in the middle of a frame.
				synchronized (surfaceHolder) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;

					// Logic
					EntityManager.INSTANCE.updateEntities(FRAME_PERIOD, beginTime);
					// Render
					RenderManager.INSTANCE.clearCanvas(canvas);
					RenderManager.INSTANCE.drawEntities(canvas);
					// calculate how long it took to draw
					timeDiff = System.currentTimeMillis() - beginTime;

					// Sleep for the remaining time of the frame period
					sleepTime = (int) (FRAME_PERIOD - timeDiff);
					if (sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}

					}
					// This counts how many whole periods the frame overran, up to MAX_FRAME_SKIPS.
					// For example, -15 becomes -5 and then 5, which is two skips.
					while (sleepTime <= 0 && framesSkipped < MAX_FRAME_SKIPS) {
						sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
						framesSkipped++;
					}
				}
			} finally {
				// lockCanvas returns null when the surface is not available. Unlocking in finally
				// posts the canvas even if drawing throws.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
