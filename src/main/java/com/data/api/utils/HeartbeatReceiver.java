package com.data.api.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.data.api.TSIDataSDK;

/**
 * The statistics alarm: each time it goes off, a heartbeat is reported.
 */
public class HeartbeatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The SDK instance is looked up on every alarm, not kept by the receiver.
		TSIDataSDK.getInstance(context).heartbeat();
	}
}
