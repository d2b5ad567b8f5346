/*
 * Sign-in actions return nothing; the game learns their outcomes through the IUserListener passed
 * to setUserListener, with the codes listed on that interface. Of these methods, only guestRegist
 * takes its parameter as a String.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

import com.selvevik.game.api.common.LHUser;

/**
 * Sign-in through the channel.
 */
public interface IUserManager {

	void login(Activity activity, Object cParams);

	void loginGuest(Activity activity, Object cParams);

	void logout(Activity activity, Object cParams);

	void switchAccount(Activity activity, Object cParams);

	void guestRegist(Activity activity, String cParams);

	void updateUserInfo(Activity activity, LHUser user);

	void setUserListener(Activity activity, IUserListener userListener);
}
