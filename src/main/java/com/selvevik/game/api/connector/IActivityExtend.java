/*
 * Declares extra Activity hooks for start and permission results, each given the calling Activity.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

/**
 * Activity 接口扩展.
 */
public interface IActivityExtend {

    void onStart(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
