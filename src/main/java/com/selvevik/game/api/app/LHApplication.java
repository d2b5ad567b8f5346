package com.selvevik.game.api.app;

import android.app.Application;

/**
 * The application class games using the platform API extend.
 */
public class LHApplication extends Application {
}
