/*
 * Writes debug and error lines to the Android log under one fixed tag; String.valueOf logs a null
 * message as the text "null".
 */
package com.selvevik.game.api.util;

import android.util.Log;

/**
 * The platform API's log.
 */
public class LogUtil {

	private static final String TAG = "LHGameApi";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
