/*
 * The game activity forwards each of its lifecycle events here, passing itself. Only onCreate
 * carries a callback: it reports initialisation through IInitCallback and also takes an opaque cp
 * object.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;
import android.content.Intent;

/**
 * The channel's part in the game activity's life.
 */
public interface IActivity {

	void onCreate(Activity activity, IInitCallback callback, Object cp);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);
}
