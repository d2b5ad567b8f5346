package com.reyun.tracking.sdk;

import android.content.Context;

/**
 * Stand-in for Reyun's Tracking SDK (an analytics and ad service, not served here): only the
 * members the channel calls. Each call prints one line naming itself.
 */
public class Tracking {

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		// Only prints; nothing is sent.
		System.out.println("Tracking: init " + appKey + " " + channelId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		System.out.println("Tracking: login " + accountId);
	}

	public static void exitSdk() {
		System.out.println("Tracking: exit");
	}
}
