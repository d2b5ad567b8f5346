package com.selvevik.game.api.tcity.utils;

import android.app.Activity;

import com.selvevik.game.api.util.LogUtil;

/**
 * The channel's promotion request on each resume; this channel has none to make.
 */
public class TCExtraSupportUtil {

	/**
	 * Called on every resume; it only logs.
	 */
	public static void requestTG(Activity activity) {
		LogUtil.d("requestTG: no promotion for this channel");
	}
}
