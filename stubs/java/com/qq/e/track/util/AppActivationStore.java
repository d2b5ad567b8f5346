package com.qq.e.track.util;

import android.content.Context;

/**
 * Stand-in for the ad SDK's activation store (an ad service's SDK, not served here): the last
 * activation time in the app's preferences "gdt_track".
 */
public class AppActivationStore {

	public static long getLastActivateTime(Context context) {
		return context.getSharedPreferences("gdt_track", Context.MODE_PRIVATE).getLong("last_activate", 0L);
	}

	public static void setLastActivateTime(Context context, long time) {
		context.getSharedPreferences("gdt_track", Context.MODE_PRIVATE).edit().putLong("last_activate", time).commit();
	}
}
