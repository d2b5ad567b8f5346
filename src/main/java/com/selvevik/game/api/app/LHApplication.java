package com.selvevik.game.api.app;

import android.app.Application;

/**
 * The application class games using the platform API extend; it keeps the running application
 * for the platform's helpers that are called without a context.
 */
public class LHApplication extends Application {

	private static LHApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until this runs, and stays null if the manifest names a different application
		// class.
		instance = this;
	}

	public static LHApplication getInstance() {
		return instance;
	}
}
