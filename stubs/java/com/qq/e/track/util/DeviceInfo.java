package com.qq.e.track.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the ad SDK's device description (an ad service's SDK, not served here): model,
 * system version and Android id, as query text.
 */
public class DeviceInfo {

	public static String collect(Context context) {
		return "model=" + Build.MODEL + "&os=android&osver=" + Build.VERSION.RELEASE + "&androidid="
				+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
