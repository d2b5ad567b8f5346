package com.selvevik.game.api;

/**
 * The platform API a game calls: one instance for the process, made on the main thread.
 */
public class GameApi extends LHGameApi {

	private static GameApi instance;

	/**
	 * Not synchronized; relies on being first called on the main thread.
	 */
	public static GameApi getInstance() {
		if (instance == null) {
			instance = new GameApi();
		}
		return instance;
	}
}
