package com.zalribex.ez.debug;

import android.util.Log;

/**
 * The app's log front: each level goes to android.util.Log at the same level; p prints at
 * info level.
 */
public class EzLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void p(String tag, String msg) {
		Log.println(Log.INFO, tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
