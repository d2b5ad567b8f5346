/*
 * Further channel services. uploadScore, antiAddictionQuery and realNameRegister report back
 * through an IHandleCallback, while submitRoleData, enterUserCenter and enterBBS give the game
 * nothing back.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHScore;

/**
 * The channel's further services.
 */
public interface IExtend {

	void submitRoleData(Activity activity, LHRole role);

	void uploadScore(Activity activity, LHScore score, IHandleCallback callback);

	void antiAddictionQuery(Activity activity, IHandleCallback callback);

	void enterUserCenter(Activity activity);

	void enterBBS(Activity activity);

	void realNameRegister(Activity activity, IHandleCallback callback);
}
