package com.selvevik.game.api.tcity.utils;

import com.galrara.sdk.game.util.TCCommplatform;
import com.selvevik.game.api.app.LHApplication;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.util.IOUtil;

/**
 * Hands the platform's logout and bind results to the game's user listener, whichever listener is
 * set when they arrive: a logout as code 11, a bind left unfinished as a cancelled login (4).
 */
public class TCHelper {

	private static TCHelper instance;
	private IUserListener userListener;

	/**
	 * Reads the listener each time a callback arrives, so whichever listener is set by then
	 * receives it; with none set, the result is dropped.
	 */
	private final TCCommplatform.OnLogoutOrBindListener onLogoutOrBindListener = new TCCommplatform.OnLogoutOrBindListener() {
		@Override
		public void finishLogoutProcess(int flag) {
			if (userListener != null) {
				// Code 11 is the logout code; no state object is passed.
				userListener.onLogout(11, "logout", null);
			}
		}

		@Override
		public void finishBindProcess(int flag) {
			if (userListener != null) {
				// Code 4 is the cancelled-login code; user and state are null.
				userListener.onLogin(4, null, null);
			}
		}
	};

	public static TCHelper getInstance() {
		if (instance == null) {
			instance = new TCHelper();
		}
		return instance;
	}

	public TCCommplatform.OnLogoutOrBindListener getOnLogoutOrBindListener() {
		return onLogoutOrBindListener;
	}

	/**
	 * Replaces any earlier listener; null stops delivery.
	 */
	public void setUserListener(IUserListener listener) {
		userListener = listener;
	}

	/** The payment-tracking (TrackingIO) key: the manifest's application meta-data TC_TRACKING_APPKEY. */
	public String getTrackingAppKey() {
		// Null when the key is missing, or before LHApplication has run its onCreate.
		return IOUtil.getMetaDataByName(LHApplication.getInstance(), "TC_TRACKING_APPKEY");
	}
}
