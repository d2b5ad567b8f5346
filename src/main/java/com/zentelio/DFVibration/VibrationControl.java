/*
 * Vibrates once through the Vibrator service of soulgauge.s_currentActivity, waiting millsec0
 * milliseconds and then vibrating for millsec.
 */
package com.zentelio.DFVibration;

import android.content.Context;
import android.os.Vibrator;

import jp.co.braralio.app.soulgauge.soulgauge;

public class VibrationControl {
	public static void VibrationControl(long millsec0,long millsec)
	{
		
		Vibrator vibrator = (Vibrator) soulgauge.s_currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		long [] pattern = {millsec0	,millsec};
		vibrator.vibrate(pattern, -1);
	}
}
