package com.selvevik.game.api.connector;

import com.selvevik.game.api.common.LHUser;

/**
 * Sign-in results (2 signed in, 3 failed, 4 cancelled) and logouts (11).
 */
public interface IUserListener {

	/**
	 * TCHelper passes a null user and state for a cancelled bind.
	 */
	void onLogin(int code, LHUser user, Object state);

	void onLogout(int code, String msg, Object state);
}
