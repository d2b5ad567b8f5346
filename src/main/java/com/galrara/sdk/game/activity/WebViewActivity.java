/*
 * Shows the HTML fragment passed in the "BankURL" extra inside a WebView. The fragment is wrapped
 * in html tags and loaded as a UTF-8 "text/html" string with no base URL.
 */
package com.galrara.sdk.game.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends BaseActivity{
	private WebView mWebView;
	private String html = "";
	private static final String TC_MIMETYPE = "text/html"; 

	private static final String TC_ENCODING = "utf-8"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires extras on the launching intent; the "BankURL" value is treated as markup, not
		// as an address.
		html = getIntent().getExtras().getString("BankURL");
		setContentView(mResource.getIdentifier("tc_webview_activity", "layout", mPackageName));
		mWebView = (WebView) findViewById(mResource.getIdentifier("tc_webview", "id", mPackageName));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		// Example: "<body>Pay</body>" becomes "<html><body>Pay</body></html>" before loading.
		html = "<html>"+html+"</html>";
		mWebView.loadDataWithBaseURL(null, html, TC_MIMETYPE, TC_ENCODING, null);
	}
	
	@Override
	public void setUI(String result, String flag) {

	}

	@Override
	public void setBitmapUI(String result) {

	}

	@Override
	public void setHeaderUI(String result) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
