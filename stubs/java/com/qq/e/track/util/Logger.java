package com.qq.e.track.util;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (an ad service's SDK, not served here): the members the tracker
 * calls, on Android's log.
 */
public class Logger {

	private static final String TAG = "GDTTracker";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
