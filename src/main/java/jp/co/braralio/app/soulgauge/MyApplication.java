/*
 * Declares the application class, which adds nothing to LHApplication.
 */
package jp.co.braralio.app.soulgauge;

import com.selvevik.game.api.app.LHApplication;

public class MyApplication extends LHApplication{
}
