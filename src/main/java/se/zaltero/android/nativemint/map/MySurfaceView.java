/*
 * Surface callback that owns the render loop. Each surfaceCreated starts a fresh MainThread on
 * this holder, surfaceDestroyed only clears its running flag, and pauseCanvas forwards to it.
 * Screen size is copied from Activity_Map at construction for Map's bounce checks.
 */
package se.zaltero.android.nativemint.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

/**
 * MySurfaceView
 * 
 * This is where all rendering for the Map happens. To pause the map canvas use surfaceView.pauseCanvas(boolean); This will stop all rendering on
 * the actual canvas and hold the MainThread, though not the entire application.
 * 
 */

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	// thread
	private MainThread thread;
	public static int screenWidth;
	public static int screenHeight;

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("SHITTHREAD!", "CREATED NEW SURFACEVIEW!! Gonna add a callback yo");
		this.thread = null;
		getHolder().addCallback(this);
		setFocusable(true);
		// If Activity_Map has not set its sizes yet, these copies stay 0, and nothing in this
		// class refreshes them later.
		MySurfaceView.screenHeight = Activity_Map.screenHeight;
		MySurfaceView.screenWidth = Activity_Map.screenWidth;
		Log.d("SURFVIEW", "THE SCREENHEIGHT IN SURFACEVIEW IS = " + screenHeight);

	}

	public void pauseCanvas(boolean value) {
		if (thread != null)
		thread.setPause(value);
	}
	
	/**
	 * With no render thread yet, the canvas counts as paused.
	 */
	public boolean isCanvasPaused () {
		if (thread != null) {
			return thread.isCanvasPaused();
		} else {
			return true;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void setRunning(boolean value) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.thread = new MainThread(getHolder());
		this.thread.setRunning(true);
		this.thread.start();
		Log.d("ALIIIII", "on create surface");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		EzLog.d("SHITTHREAD!", "SURFACE DESTROYED CALLED, START KILLLING IT!!");

		// Returns without waiting; the thread leaves its loop after finishing the frame it is
		// drawing.
		this.thread.setRunning(false);
		EzLog.d("SHITTHREAD!", "STATE OF THREAD = " + this.thread.getState());

	}

}
