package com.qq.e.track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's session store (an ad service's SDK, not served here): the session
 * times and the session interval (default 30 seconds) in the app's preferences "gdt_track".
 */
public class SessionTracker {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gdt_track", Context.MODE_PRIVATE);
	}

	public static long getSessionInterval(Context context) {
		return prefs(context).getLong("session_interval", 30000L);
	}

	public static long getLastSessionEnd(Context context) {
		return prefs(context).getLong("last_session_end", 0L);
	}

	public static void setLastSessionStart(Context context, long time) {
		prefs(context).edit().putLong("last_session_start", time).commit();
	}

	public static void setLastSessionEnd(Context context, long time) {
		prefs(context).edit().putLong("last_session_end", time).commit();
	}
}
