package com.selvevik.game.api.connector;

import android.app.Activity;

/**
 * Leaving the game through the channel.
 */
public interface IExit {

	/**
	 * The callback is used when the channel has no exit screen.
	 */
	void onExit(Activity activity, IExitCallback exitCallback);
}
