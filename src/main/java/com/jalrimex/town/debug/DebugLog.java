/*
 * Thin wrappers over android.util.Log that write only while the static enabled flag is set; it
 * starts false, so nothing is logged until setEnabled(true) is called.
 */
package com.jalrimex.town.debug;

import android.util.Log;

public class DebugLog {
	/**
	 * Shared by every method and every caller, so one setEnabled call switches all logging.
	 */
	protected static boolean enabled = false;

	public static void debug(String tag, String text) {
		if (enabled) {
			Log.d(tag, text);
		}
	}

	public static void debugWithThrowable(String tag, String text,
			Throwable throwable) {
		if (enabled) {
			Log.d(tag, text, throwable);
		}
	}

	public static void error(String tag, String text) {
		if (enabled) {
			Log.e(tag, text);
		}
	}

	public static void error(String tag, String text, Throwable throwable) {
		if (enabled) {
			Log.e(tag, text, throwable);
		}
	}

	public static void info(String tag, String text) {
		if (enabled) {
			Log.i(tag, text);
		}
	}

	public static void setEnabled(boolean enabled) {
		DebugLog.enabled = enabled;
	}

	public static void warn(String tag, String text) {
		if (enabled) {
			Log.w(tag, text);
		}
	}
}
