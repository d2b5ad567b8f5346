package com.galrara.sdk.game.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens, so that a finished flow can close them all.
 */
public class ActManager {

	private static ActManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActManager getAppManager() {
		if (instance == null) {
			instance = new ActManager();
		}
		return instance;
	}

	/**
	 * Screens register themselves; an activity added twice is held twice.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishActivity(Activity activity) {
		// Only tracked screens are finished; one already finishing is removed but not finished
		// again.
		if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Finishes every screen; each removes itself as it finishes, so a copy is walked. */
	public void finishAllActivity() {
		// The copy also guards against a screen that removes itself from within finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared even for screens that did not remove themselves.
		activities.clear();
	}
}
