package com.zalribex.ez.utils;

import android.content.Context;
import android.widget.Toast;

public class EzToast {
	
	/**
	 * Shows a long Toast with the given text.
	 * @param context Context where the toast should be shown
	 * @param text What text should be displayed
	 */
	public EzToast(Context context,String text) {
		// The toast is shown as soon as the object is constructed; the instance holds nothing.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
