/*
 * Answers two orientation questions: whether the current configuration is landscape, and the
 * rotation of the default display.
 */
package com.zalribex.ez.graphics;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

public class EzScreenOrientation {
	
	public boolean isLandscape(Context context) {
		boolean isLandscape = false;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		return isLandscape;
	}

	/**
	 * Returns the display's rotation constant, from 0 to 3 steps of 90 degrees, not a landscape or
	 * portrait value.
	 */
	public int getDetailedOrientation(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int orientation = display.getRotation();
		return orientation;
	}
}
