/*
 * Starts DF_WebViewActivity from a caller's activity, packing the page URL, header mode and view
 * geometry into intent extras; callers reach it through a lazily created shared instance and call
 * ShowWebView.
 */
package jp.co.braralio.app.dgfrog.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import jp.co.braralio.app.zentelio.DF_WebViewActivity;

public class DFPlatform {
	
	/**
	 * Creates the instance on first call and returns the same one afterwards; there is no lock, so
	 * the first call is assumed to come from one thread.
	 */
	public static DFPlatform getInstance(){
		if(_instance == null){
			_instance = new DFPlatform();
		}
		return _instance;
	}
	
	/**
	 * Passes every argument straight on, reordering url and activity to match ShowWebViewActivity.
	 */
	public void ShowWebView(final boolean flag, final int x, final int y, final int w, final int h, final Activity activity, final String url, final int headerDrawType){
		ShowWebViewActivity(flag, x, y, w, h, url, activity, headerDrawType);
	}
	
   private void ShowWebViewActivity(boolean flag, int x, int y, int w, int h, String url, Activity activity, int headerDrawType) {
    	Intent intent = new Intent(activity, DF_WebViewActivity.class);
    	// Of these extras, DF_WebViewActivity as shown reads only "url" and "UIState"; it fixes
    	// its own orientation.
    	intent.putExtra("transparentBackground", flag);
		
    	intent.putExtra("x", x);
		intent.putExtra("y", y);
		intent.putExtra("w", w);
		intent.putExtra("h", h);
		intent.putExtra("url", url);
		intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		intent.putExtra("UIState", headerDrawType);

		activity.startActivity(intent);
	}

	public static DFPlatform _instance = null;
}
