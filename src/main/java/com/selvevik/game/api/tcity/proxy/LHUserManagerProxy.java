/*
 * Connects the game's user calls to platform login and logout. setUserListener stores the game
 * listener both here and in TCHelper; login starts the platform login and reports its outcome to
 * the stored listener along with the caller's cParams. Guest login, account switch, guest
 * registration and user info update are empty.
 */
package com.selvevik.game.api.tcity.proxy;

import android.app.Activity;

import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.connector.IUserManager;
import com.selvevik.game.api.tcity.utils.TCHelper;
import com.selvevik.game.api.util.LogUtil;
import com.reyun.tracking.sdk.Tracking;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCStatusCode;

public class LHUserManagerProxy implements IUserManager {

	Activity mActivity;
	IUserListener mUserListener;
	
	@Override
	public void login(final Activity activity, final Object cParams) {
		TCCommplatform.getInstance().tcLogin(activity.getApplicationContext(), new TCCommplatform.OnLoginProcessListener() {

			@Override
			public void finishLoginProcess(int code, TCUser user) {
				// If setUserListener was not called first, the listener is null and the resulting
				// exception is only logged, so the game gets no login result.
				try {
					switch (code) {
					// A login is reported as 2, a cancelled one as 4, every other code as 3.
					case TCStatusCode.TC_LOGIN_SUCCESS:
						LHUser lu = new LHUser();
						lu.setGuest(user.getIsGuest());
						// The platform sign serves as both access token and city key.
						lu.setAccessToken(user.getSign());
						lu.setCityKey(user.getSign());
						lu.setNickName(user.getName());
						mUserListener.onLogin(2, lu, cParams);
						Tracking.setLoginSuccessBusiness(lu.getUid());
						break;
					case TCStatusCode.TC_LOGIN_CANCEL:
						mUserListener.onLogin(4, null, cParams);
						break;
					default:
						mUserListener.onLogin(3, null, cParams);
						break;
					}
				} catch (Exception e) {
					LogUtil.e("exception : " + e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 游客登录: <br/>
	 * @param act: an instance of the Activity class. <br/>
	 * @param cParams: 必需要，此项作用是游戏通过此项关联该方法的进入点和结果，对于多应用进入，多结果处理这个参数很是关键. <br/>
	 */
	@Override
	public void loginGuest(final Activity act, final Object cParams) {
		
	}

	@Override
	public void logout(Activity activity, Object cParams) {
		// Logout passes the Activity itself, unlike login, which passes the application context;
		// no result is reported to the listener here.
		TCCommplatform.getInstance().tcLogout(activity);
	}

	@Override
	public void switchAccount(Activity activity, Object cParams) {
		
	}

	@Override
	public void guestRegist(Activity activity, String cParams) {
		
	}

	@Override
	public void updateUserInfo(Activity activity, LHUser user) {
		
	}

	@Override
	public void setUserListener(Activity activity, IUserListener userListener) {
		TCHelper.getInstance().setUserListener(userListener);
		mUserListener = userListener;
		mActivity = activity;
	}
}
