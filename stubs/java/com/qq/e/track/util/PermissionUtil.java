package com.qq.e.track.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the ad SDK's permission check (an ad service's SDK, not served here): the tracker
 * needs the network, so INTERNET and ACCESS_NETWORK_STATE must be granted.
 */
public class PermissionUtil {

	private static final String[] NEEDED = { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" };

	public static boolean checkPermissions(Context context) {
		boolean granted = true;
		for (String permission : NEEDED) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				Logger.error("AndroidManifest.xml lacks " + permission);
				granted = false;
			}
		}
		return granted;
	}
}
