/*
 * All callers share one static timestamp, so nested traces reset each other's start; without a
 * reset first, the first diff counts from uptime zero.
 */
package com.jalrimex.town.debug;

import android.os.SystemClock;

/**
 * Times the steps of a debug trace: getDiffTime gives the milliseconds since the last reset or
 * the last getDiffTime.
 */
public class StopWatch {
	private static long last;

	public static void reset() {
		last = SystemClock.uptimeMillis();
	}

	public static long getDiffTime() {
		long now = SystemClock.uptimeMillis();
		long diff = now - last;
		last = now;
		return diff;
	}
}
