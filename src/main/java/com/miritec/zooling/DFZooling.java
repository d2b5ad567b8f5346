/*
 * Connects a host activity to the GameApi SDK and to native game code through static methods only.
 * onCreate must run first: it stores the activity here and in SampleCache and PayOrder, starts the
 * SDK and registers the user listener, and the later calls rely on that stored activity. A login
 * success from the SDK (code 2) is checked by LoginVerify against the backend chosen by the saved
 * net position, and only a verified uid reaches nativeOnLogin. An SDK logout with code 11 reaches
 * nativeOnLogout, and the remaining lifecycle methods forward straight to the SDK.
 */
package com.miritec.zooling;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.connector.IUserListener;
import com.miritec.zooling.net.LoginVerify;
import com.miritec.zooling.net.PayOrder;
import com.miritec.zooling.utils.SampleCache;

public class DFZooling {
	/**
	 * Set only in onCreate and null before it, so login, logout, notice and gameExit throw if
	 * called earlier.
	 */
	static Activity _currentActivity;

	/**
	 * Posts to the stored activity's UI thread but hands the given activity to onExit, so the two
	 * may differ.
	 */
	public static void gameExit(final Activity activity, final IExitCallback callback) {
		_currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameApi.getInstance().onExit(activity, callback);
			}
		});
	}

	/**
	 * The login result does not come back here; it arrives through the IUserListener registered in
	 * onCreate.
	 */
	public static void login() {
		_currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameApi.getInstance().login(_currentActivity, "登陆");
			}
		});
	}

	public static void logout() {
		_currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameApi.getInstance().logout(_currentActivity, "注销");
			}
		});
	}

	/**
	 * JNI entry points into the native game, called only from the user-listener callbacks below.
	 */
	public static native void nativeOnLogin(String uid);
	public static native void nativeOnLogout();

	/**
	 * Unlike login and logout, this calls the SDK on the caller's thread rather than posting to
	 * the UI thread.
	 */
	public static void notice() {
		// 调用公告接口
		GameApi.getInstance().displayBulletin(_currentActivity, 100);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		GameApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	public static void onCreate(Activity activity) {
		_currentActivity = activity;
		SampleCache.activity = activity;
		PayOrder.activity = activity;

		GameApi.getChannelInfo(activity);
		// 初始化接口,结果将在callback中进行回调
		GameApi.getInstance().onCreate(activity, new IInitCallback() {

			@Override
			public void onFinished(LHResult data) {
				if (data.getCode() == 0) {
				}

			}

		}, "初始化");
		// 用户登陆、注销监听
		GameApi.getInstance().setUserListener(activity, new IUserListener() {

			//登陆结果返回接口，需要对code进行区分
			@Override
			public void onLogin(int code, LHUser user, Object state) {

				Log.e("SampleActivity", "cityKey:------code:" + code);
				// sdk登陆成功后，到后台进行登陆验证
				if (code == 2) {
					Log.e("DFZooling", "UID : " + user.getUid());
					// Reads the backend selection saved in SampleCache, which is 3 when nothing
					// has been saved.
					int netPosition = SampleCache.getNetPostion();
					LoginVerify.checkLOGIN(_currentActivity, user, netPosition, new LoginVerify.LoginVerifyListener() {

								@Override
								public void onRespone(LHUser user, int netPosition, boolean success) {
									//后台根据登陆返回用户UID
									Log.d("Zooling", "Zooling UID : " + user.getUid());
									// A failed verification is only logged, so native code hears
									// nothing of it.
									if (success) {
										nativeOnLogin(user.getUid());
									}
								}
							});
				}
			}

			//用户注销的时候在这个接口进行调用
			@Override
			public void onLogout(int code, String msg, Object state) {
				// Any other logout code is dropped without notifying native code.
				if (11 == code) {
					nativeOnLogout();
				}
			}

		});
	}

	/**
	 * This and the hooks below only forward, so the host activity must call each one from its
	 * matching lifecycle callback.
	 */
	public static void onDestroy(Activity activity) {
		GameApi.getInstance().onDestroy(activity);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		GameApi.getInstance().onNewIntent(activity, intent);
	}

	public static void onPause(Activity activity) {
		GameApi.getInstance().onPause(activity);
	}

	public static void onRestart(Activity activity) {
		GameApi.getInstance().onRestart(activity);
	}

	public static void onResume(Activity activity) {
		GameApi.getInstance().onResume(activity);
	}

	public static void onStart(Activity activity) {
		GameApi.getInstance().onStart(activity);
	}

	public static void onStop(Activity activity) {
		GameApi.getInstance().onStop(activity);
	}

}
