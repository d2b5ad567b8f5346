package com.selvevik.game.api.connector;

/**
 * What the game calls to leave the channel when it quits.
 */
public interface IExitSdk {

	/**
	 * Called by the game once it has decided to quit.
	 */
	void onExitSdk();
}
