/*
 * A full-screen landscape activity hosting a WebView, with an optional header of close, back,
 * reload and forward buttons. onCreate reads "UIState" and "url" from the launching intent, hides
 * header parts according to UIState, attaches the clients and the JavaScript bridge, and loads the
 * URL last. A page can close the activity by setting its hash to #close, through a handler
 * injected after each page load that calls the bridge. The back key walks the page history before
 * closing. onDestroy tells native code the browser has closed; mailto links go to an external app,
 * and SSL errors cancel the load.
 */
package jp.co.braralio.app.zentelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrara.pjxce.tc.R;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DF_WebViewActivity extends Activity {

	// Declare
	//---------------------------------------------------------------------------------------
	// debug用のTagKey
	private static final String TAG = DF_WebViewActivity.class.getSimpleName();
	
	// WebView
	public WebView mWebView;
	//---------------------------------------------------------------------------------------

	// methods
	//---------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "WebView OnCreate");
		super.onCreate(savedInstanceState);
		
		// ナビゲーションバー消去
		View decorView = getWindow().getDecorView();
		// Starts from the current flags so the bits added below combine with, rather than replace,
		// those already set.
		int flag = decorView.getSystemUiVisibility();
		
		// Tests whether the sticky immersive bit is already set; both branches only log, and the
		// flags below are added either way.
		if( (flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == flag )
	    {
			Log.i( TAG, "Turning immersive mode mode off. ");
	    }
	    else
	    {
	    	Log.i(TAG, "Turning immersive mode mode on.");
	    }
		
		// Each flag was introduced at a later API level, so each one is OR-ed in only where it
		// exists.
		if(Build.VERSION.SDK_INT >= 14)
		{
			flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if(Build.VERSION.SDK_INT >= 16)
		{
			flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if(Build.VERSION.SDK_INT >= 18)
		{
			flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		
		decorView.setSystemUiVisibility(flag);

		// 起動時に渡されたIntentから表示設定とURLを取得
		Intent intent = getIntent();
		// UIState : 0=ヘッダ非表示 1=全表示 2=戻る/進む/リロード非表示
		int headerdraw_type = intent.getIntExtra( "UIState" , 1 );
		// No default is given; a launch without "url" passes null to loadUrl.
		String url = intent.getStringExtra("url");

		// レイアウトをセット
		setContentView(R.layout.webviewlayout);

		// ヘッダ画像非表示
		if(headerdraw_type == 0)
		{
			final LinearLayout header = (LinearLayout)findViewById(R.id.webUi);
			header.setVisibility(View.GONE);
		}
		else if(headerdraw_type == 2)
		{
			// 戻る、進むボタン非表示
			final ImageButton webBack = (ImageButton)findViewById(R.id.webBack);
			webBack.setVisibility(View.GONE);

			final ImageButton webForward = (ImageButton)findViewById(R.id.webForward);
			webForward.setVisibility(View.GONE);

			final ImageButton reload = (ImageButton)findViewById(R.id.reload);
			reload.setVisibility(View.GONE);
		}

		Log.d(TAG, "onCreate : Orientation : " + ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// Orientation is fixed here, whatever "orientation" extra the intent carries.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			
			// WebView構築
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.setWebViewClient(new InnerWebViewClient());
			mWebView.setWebChromeClient(new InnerWebViewChromeClient());
			// The name "WebVewJSI" must match the identifier used in the script injected in
			// onPageFinished.
			mWebView.addJavascriptInterface(new WebViewJavascriptInterface(), "WebVewJSI");

			// WebView設定
	        WebSettings settings = mWebView.getSettings();
	        settings.setJavaScriptEnabled(true);
	        settings.setDatabaseEnabled(true);
	        settings.setGeolocationEnabled(true);
	        settings.setDomStorageEnabled(true);
	        
	        // 閉じるボタン
	        ImageButton closeBtn = new ImageButton(this);
	        closeBtn = (ImageButton)findViewById(R.id.close);
	        closeBtn.setOnClickListener(new ImageButton.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// finish leads to onDestroy, which sends the native close notification.
					finish();
				}
			});
	        
	        // 前のページへボタン
	        ImageButton webBackBtn = new ImageButton(this);
	        webBackBtn = (ImageButton)findViewById(R.id.webBack);
	        webBackBtn.setOnClickListener(new ImageButton.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At the start of the history the button does nothing, unlike the back key,
					// which closes the activity there.
					if(mWebView.canGoBack()){
						mWebView.goBack();
					}
				}
			});
	        
	        // リロードボタン
	        ImageButton webReloadBtn = new ImageButton(this);
	        webReloadBtn = (ImageButton)findViewById(R.id.reload);
	        webReloadBtn.setOnClickListener(new ImageButton.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWebView.reload();
				}
			});
	        
	        // 次のページへボタン
	        ImageButton webForwardBtn = new ImageButton(this);
	        webForwardBtn = (ImageButton)findViewById(R.id.webForward);
	        webForwardBtn.setOnClickListener(new ImageButton.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mWebView.canGoForward()){
						mWebView.goForward();
					}
				}
			});

		
		// loadUrl
		mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//ブラウザを閉じるタイミングでネイティブに通知
		nativeAppCloseHttps();
	}
	private static native void nativeAppCloseHttps();

	@Override
	public boolean	dispatchKeyEvent( KeyEvent event )
	{
		// Acts only on key-down, so one press navigates or closes once; the matching key-up is
		// still consumed by the return below.
		if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			if ( mWebView.canGoBack() )
			{
				Log.d( TAG, "WebView Back" );
				mWebView.goBack();
			}
			else
			{
				Log.d( TAG, "WebView Close" );
				finish();
			}
		}

		// Back is consumed here; every other key goes on to the WebView and the system.
		return	event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent( event );
	}

	@Override
	public void finish()
	{
		super.finish();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**************************************************************************
    * 概要  : WebViewClient : mailto:リンクは外部アプリへ渡す
    * 補足  :
    **************************************************************************/
    private class InnerWebViewClient extends WebViewClient
    {
		/**
		 * Each new document loses earlier scripts, so the hashchange handler is reinstalled after
		 * every page finishes; loading a javascript: URL runs it in the current page.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// URLのハッシュが#closeになったらActivityを閉じる
			mWebView.loadUrl("javascript:window.onhashchange = function() { console.log(location.hash); if(location.hash == \"#close\") WebVewJSI.finishWebViewActivity(); };");
			super.onPageFinished(view, url);
		}

    	@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		boolean handled = false;
    		// mailto links are handed to an app that handles ACTION_SENDTO, and the WebView does
    		// not navigate.
    		if(url.startsWith("mailto:")){
	    		Uri uri = Uri.parse(url);
	            Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
	            startActivity(intent);
	            handled = true;
    		}
    		else{
    			// The default WebViewClient returns false, so every other URL loads inside this
    			// WebView.
    			handled = super.shouldOverrideUrlLoading(view, url);
    		}
    		return handled;
    	}

    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the error description from the four-argument callback as a long toast over
				// this activity.
				Toast.makeText(DF_WebViewActivity.this, "Error : " + description, Toast.LENGTH_LONG).show();
			}

    	@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
    		// The alert is built on soulgauge.s_currentActivity rather than on this activity.
    		AlertDialog.Builder builder = new AlertDialog.Builder(soulgauge.s_currentActivity);

    	    String message = "Certificate error.";

    	    switch (error.getPrimaryError())
    	    {
    	    case SslError.SSL_NOTYETVALID:
    	        message = "Certificate is not yet valid.";
    	        break;
    	    case SslError.SSL_EXPIRED:
    	    	message = "Certificate has expired.";
    	    	break;
    	    case SslError.SSL_IDMISMATCH:
    	    	message = "Certificate ID is mismatched.";
    	    	break;
    	    case SslError.SSL_UNTRUSTED:
    	    	message = "Certificate is untrusted.";
    	    	break;
    	    }

    	    // Setting
    	    handler.cancel();
    	    builder.setMessage(message);
    	    builder.setNegativeButton("cancel",
    	        new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	        	dialog.dismiss();
    	        }
    	    });
    	    // Create and show the alert dialog
    	    final AlertDialog dialog = builder.create();
    	    dialog.show();
    	}
    }
	/**
	 * Each override only calls super, so behaviour matches the default WebChromeClient.
	 */
	private class InnerWebViewChromeClient extends WebChromeClient{
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,WebStorage.QuotaUpdater quotaUpdater) {
			super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
        		GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}

	private class WebViewJavascriptInterface
	{

		/**
		 * From API 17, only methods with this annotation can be called from page JavaScript.
		 */
		@JavascriptInterface
		public void finishWebViewActivity(){
			finish();
		}
	}


	//---------------------------------------------------------------------------------------
}
