/*
 * Times named operations and logs memory figures. timeStampStart records a start time under a
 * name, and timeStampEnd finds that name, logs the elapsed seconds and drops the entry, so a start
 * must come before its end. Both do nothing unless debugEnabled is true. logHeap is static and
 * works on its own.
 */
package com.zalribex.ez.debug;

import android.os.Debug;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class EzDebug {

	private final String TAG = "DebUtils";

	public static final EzDebug UTILS = new EzDebug();
	private boolean debugEnabled = false;

	CopyOnWriteArrayList<TimeStamp> timeStamps;

	public EzDebug() {
		timeStamps = new CopyOnWriteArrayList<EzDebug.TimeStamp>();
		EzLog.v(TAG, "-------------- DEBUG ENABLED = " + debugEnabled
				+ " -------------------");
	}

	/* TIMESTAMP SETUP */
	public void timeStampStart(String name) {
		if (debugEnabled)
			timeStamps.add(new TimeStamp(name, System.currentTimeMillis()));
	}

	/**
	 * Every stored stamp with a matching name is logged and removed, so several starts under one
	 * name all end in one call. Removing inside the loop is allowed because the list's iterator
	 * reads a snapshot.
	 */
	public void timeStampEnd(String name) {
		if (debugEnabled) {
			boolean found = false;
			for (TimeStamp stamp : timeStamps) {
				if (stamp.name.equals(name)) {
					found = true;
					long finishTime = System.currentTimeMillis();
					EzLog.i(TAG, "Operation  ~ " + name + " ~  finished in "
							+ toSeconds(finishTime, stamp.startTime)
							+ " seconds.");
					timeStamps.remove(stamp);
				}
			}
			if (!found) {
				EzLog.e(TAG, "No TimeStamp with name " + name + " exists.");
			}
		}
	}

	/**
	 * Example: a start of 1000 ms and a finish of 3500 ms give (3500 - 1000) / 1000.0 = 2.5
	 * seconds.
	 */
	private double toSeconds(long finishTime, long startTime) {
		double time = ((double) finishTime - (double) startTime) / 1000.0;
		return time;
	}

	/**
	 * Native heap sizes are in bytes and are divided by 1048576 to get MB, which is printed with
	 * exactly two decimals.
	 */
	public static void logHeap(Class clazz) {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1048576));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		EzLog.d("MEMORY DEBUG x", "debug. =================================");
		EzLog.d("MEMORY DEBUG x", "debug.heap native: allocated "
				+ df.format(allocated) + "MB of " + df.format(available)
				+ "MB (" + df.format(free) + "MB free) in ["
				+ clazz.getName().replaceAll("com.myapp.android.", "") + "]");
		// These Runtime values are divided as longs before being wrapped in a Double, so the
		// fraction is dropped: 3.7 MB prints as 3.00.
		EzLog.d("MEMORY DEBUG x",
				"debug.memory: allocated: "
						+ df.format(new Double(Runtime.getRuntime()
								.totalMemory() / 1048576))
						+ "MB of "
						+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576))
						+ "MB ("
						+ df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576))
						+ "MB free)");
		System.gc();
	}

	private class TimeStamp {
		public String name;
		public long startTime;

		public TimeStamp(String name, long startTime) {
			this.name = name;
			this.startTime = startTime;
		}
	}
}
