/*
 * Handles game exit without a platform exit dialog. onExit stores the Activity and passes this
 * object to the callback as the IExitSdk to use; the later onExitSdk call quits the platform with
 * that Activity's application context, so onExit must run first.
 */
package com.selvevik.game.api.tcity.proxy;

import android.app.Activity;

import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.reyun.tracking.sdk.Tracking;
import com.galrara.sdk.game.util.TCCommplatform;

public class LHExitProxy implements IExit, IExitSdk {
	private Activity activity;

	@Override
	public void onExit(Activity activity, IExitCallback exitCallback) {
		this.activity = activity;
		exitCallback.onNoExiterProvide(this);
		Tracking.exitSdk();
	}

	@Override
	public void onExitSdk() {
		TCCommplatform.getInstance().tcQuit(this.activity.getApplicationContext());
		Tracking.exitSdk();
	}
}
