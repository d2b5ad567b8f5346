/*
 * Shows a notice page inside a WebView dialog whose size is given in design units and scaled to
 * the current screen. Init must run first: it computes the shared _screenAspect from the display
 * size and the design resolution, and before that the factor is 0, which gives the dialog zero
 * width and height. showNotice builds and shows the dialog on the UI thread. The OK button reports
 * the notice index and the "don't show again" checkbox state to native code through
 * nativeCloseNotice. SSL errors cancel the page load and show an explanatory alert.
 */
package jp.co.braralio.app.zentelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galrara.pjxce.tc.R;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFNoticeWebViewDialog {
	
	//-------------------------------------------------------------------------
	private final static int NOTICE_TYPE_NORMAL = 0;
	/**
	 * Only type 1 makes the checkbox visible; every other value, including NOTICE_TYPE_NORMAL,
	 * hides it.
	 */
	private final static int NOTICE_TYPE_DONT_AGAIN_VIEW = 1;
	
	/**
	 * Scale from design units to pixels; it stays 0 until Init runs.
	 */
	private static float _screenAspect = 0;
	/**
	 * One static flag shared by all notices: showNotice resets it, the checkbox updates it and the
	 * OK button reads it.
	 */
	private static boolean _check_againView = false;
	
	//-------------------------------------------------------------------------
	
	// methods
	//-------------------------------------------------------------------------
	public static void Init(final int withWidth, final int withHeight) {
		
		// 画面のサイズ取得
		Display disp = soulgauge.s_currentActivity.getWindowManager().getDefaultDisplay();

		int w;
		int h;
		
		// Display.getSize only exists from API 13, so older devices use the separate width and
		// height getters.
		if(Build.VERSION.SDK_INT < 13) {
			// API 13未満はこっち
			w = disp.getWidth();
			h = disp.getHeight();
		} else {
			Point point = new Point();
			disp.getSize(point);
			w = point.x;
			h = point.y;
		}
		
		// 画面サイズにに合わせる
		float wa = (float)h / (float)withHeight;
		float ha = (float)w / (float)withWidth;
		// The smaller ratio wins, so the scaled design box fits the screen in both directions; in
		// the example above the factor is 1.6875.
		_screenAspect = Math.min(wa, ha);
	}
	
	/**
	 * index is only passed back to native code on close; wDesignSize and hDesignSize are
	 * multiplied by _screenAspect.
	 */
	public static void showNotice(final int index, final String url, final int wDesignSize, final int hDesignSize, final int noticeType) {
		
		// Debug
		Log.d("DFNoticeWebViewDialog", "showNotice : " + index + "   width : " + wDesignSize + " height : " + hDesignSize + "  url : " + url + " type : " + noticeType);
		
		// 初期化
		_check_againView = false;
		
		// The reset above happens on the calling thread, while all view creation is posted to the
		// UI thread because views must be built there.
		soulgauge.s_currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				// Web browser用Dialog
				final Dialog dialog = new Dialog(soulgauge.s_currentActivity);
				
				// dialog枠外タッチやバックキーでclose処理が行われないようにしておく
				dialog.setCancelable(false);
				
				// タイトルバーを表示しない
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				// Content is set after requestWindowFeature, as Android requires.
				dialog.setContentView(R.layout.notice_web_view);

				WebView webView = (WebView)dialog.findViewById(R.id.webView1);
				// The custom client changes only SSL error handling; navigation keeps the default
				// behaviour.
				webView.setWebViewClient(new DFNoticeWebViewClient());
				webView.setBackgroundColor(Color.TRANSPARENT);
				// Cache周り
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setGeolocationEnabled(true);
                settings.setDomStorageEnabled(true);

                // setAppCacheEnabled(false) is gone since API 33, which keeps no app cache to turn off.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // setMixedContentMode exists only from Lollipop, so older versions keep their
                // default handling.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // 混在コンテンツは互換モードで扱う
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
				
				// loadUrl
				webView.loadUrl(url);
				
				Button button = (Button)dialog.findViewById(R.id.btn_ok);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Native code is told first, with the checkbox state current at the moment
						// of the click.
						nativeCloseNotice(index, _check_againView);
						
						// setCancelable(false) blocks only the back key and outside touches; this
						// programmatic cancel still closes the dialog.
						dialog.cancel();
					}
				});
				CheckBox check_box = (CheckBox)dialog.findViewById(R.id.check_again);
				// Starts from the value reset at the top of showNotice.
				check_box.setChecked(_check_againView);
				// INVISIBLE rather than GONE keeps the checkbox's space, so the layout does not
				// shift between notice types.
				check_box.setVisibility((noticeType == NOTICE_TYPE_DONT_AGAIN_VIEW) ? View.VISIBLE : View.INVISIBLE);
				
				check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						_check_againView = isChecked;
					}
				});
				
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// For example, an 800x480 design with factor 1.6875 becomes 1350x810 pixels,
				// truncated to int.
				lp.width = (int)((float)wDesignSize * _screenAspect);
				lp.height = (int)((float)hDesignSize * _screenAspect);
				
				dialog.getWindow().setAttributes(lp);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Hides the status bar while the dialog's window is showing.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				dialog.show();
			}
		});
	}
	
	/**
	 * Native callback that receives the notice index and whether "don't show again" was ticked.
	 */
	static native void nativeCloseNotice(final int index, final boolean check_again);


	// Inner Class
	//---------------------------------------------------------------------------------------
	/**************************************************************************
    * 概要  : SSLエラー確認用WebViewClient
    * 補足  : 
    **************************************************************************/
    private static class DFNoticeWebViewClient extends WebViewClient
    {
    	@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
    		// The alert is built on soulgauge.s_currentActivity, the same activity the notice
    		// dialog uses.
    		AlertDialog.Builder builder = new AlertDialog.Builder(soulgauge.s_currentActivity);

    	    String message = "Certificate error.";
    	    
    	    // Any primary error other than these four keeps the generic message.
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
    //---------------------------------------------------------------------------------------
	// Inner Class
}
