/*
 * Maps the game's extension calls to the platform: only enterUserCenter acts, opening the platform
 * user center with the application context, while the other methods are empty and never invoke
 * their callbacks.
 */
package com.selvevik.game.api.tcity.proxy;

import android.app.Activity;

import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHScore;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IHandleCallback;
import com.galrara.sdk.game.util.TCCommplatform;

public class LHExtendProxy implements IExtend {

	@Override
	public void submitRoleData(Activity activity, LHRole role) {

	}

	@Override
	public void uploadScore(Activity activity, LHScore score, IHandleCallback callback) {

	}

	@Override
	public void antiAddictionQuery(Activity activity, IHandleCallback callback) {

	}

	@Override
	public void enterUserCenter(Activity activity) {
		TCCommplatform.getInstance().openUserCenter(activity.getApplicationContext());
	}
	
	@Override
	public void enterBBS(Activity activity) {
		
	}

	@Override
	public void realNameRegister(Activity activity, IHandleCallback callback) {
	}
}
