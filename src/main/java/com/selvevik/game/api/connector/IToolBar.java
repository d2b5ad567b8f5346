/*
 * Shows or hides the channel's floating toolbar over the given activity.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

/**
 * The channel's floating toolbar.
 */
public interface IToolBar {

	void showFloatToolBar(Activity activity);

	void hideFloatToolBar(Activity activity);
}
