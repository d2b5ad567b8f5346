package com.selvevik.game.api.connector;

/**
 * The game's part in leaving: the channel offers no exit screen of its own, so the game asks and
 * quits through the IExitSdk it is handed.
 */
public interface IExitCallback {

	/**
	 * The game should call exitSdk.onExitSdk only after it decides to quit.
	 */
	void onNoExiterProvide(IExitSdk exitSdk);
}
