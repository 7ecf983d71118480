/*
 * Thin wrapper over android.util.Log. Every level logs only while LOG_ENABLE is true, so setting
 * it to false silences them all at once.
 */
package com.ixvivel.mobile_jchxq.util;

import android.util.Log;

public class Logger {

	private final static boolean LOG_ENABLE = true;

	public static void i(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.e(tag, msg);
		}
	}
}
