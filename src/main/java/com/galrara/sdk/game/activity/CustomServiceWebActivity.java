/*
 * Shows a customer-service web page inside a WebView, addressed with the cached lk and SCValue
 * preferences. Links open in the same WebView, and the back button walks its history before
 * closing. When the page asks for a file, the matching callback is kept, an image picker is
 * launched, and onActivityResult hands the chosen image back to that callback.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class CustomServiceWebActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView tc_webview;
	private TextView tc_web_back;
	private TextView tc_web_close;
	private String loadUrl;
	/**
	 * Each callback is held between launching the picker and onActivityResult, then cleared so it
	 * receives exactly one answer.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	/**
	 * The request codes tell onActivityResult which of the two callbacks to answer.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView($id("tc_custom_service_activity", "layout"));
		tc_webview = (WebView) $("tc_webview");
		tc_web_back = (TextView) $("tc_web_back");
		tc_web_close = (TextView) $("tc_web_close");

		tc_web_back.setOnClickListener(this);
		tc_web_close.setOnClickListener(this);

		// sharedPrefrences is the field inherited from BaseActivity.
		String lk = sharedPrefrences.getString("lk", "");
		String sc = sharedPrefrences.getString("SCValue", "");
		
		StringBuffer urlTemp = new StringBuffer();
		// lk and sc are appended to the query as read from preferences; mt is fixed at 2.
		urlTemp.append("https://3gmember.vendor.example//CustomerService/MCS/ENTRANCE").append("?")
				.append("lk=").append(lk).append("&").append("sc=").append(sc)
				.append("&").append("mt=2");
		loadUrl = urlTemp.toString();
		steupWebView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_web_back", "id")) {
			// Back steps through page history and finishes only when none is left.
			if (tc_webview.canGoBack()) {
				tc_webview.goBack();
			} else {

				this.finish();
			}

		} else if (v.getId() == $id("tc_web_close", "id")) {

			this.finish();

		}
	}

	/**
	 * These callbacks are empty because this screen makes no requests through the base class.
	 */
	@Override
	public void setUI(String result, String requestFlag) {

	}

	@Override
	public void setBitmapUI(String result) {

	}

	@Override
	public void setHeaderUI(String result) {

	}

	private void steupWebView() {
		// JavaScript is on for the service page, zoom is off and file access is allowed.
		tc_webview.getSettings().setJavaScriptEnabled(true);
		tc_webview.getSettings().setSupportZoom(false);
		// setAppCacheEnabled(false) is gone since API 33, which keeps no app cache to turn off.
		tc_webview.getSettings().setAllowFileAccess(true);
		tc_webview.setWebViewClient(new WebViewClient() {
			// 重写 Webview加载一个新的URL(页面)的事件处理方法。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this WebView; returning true stops any other handling of the
				// URL.
				view.loadUrl(url);// 将新的URL内容加载当前的Webview中
				return true;// 将请求消耗掉,不在走系统的 URL请求事件(也不走系统浏览器)
			}
		});
		tc_webview.setWebChromeClient(new FileChooserWebChromeClient());
		tc_webview.loadUrl(loadUrl);
	}

	private class FileChooserWebChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			openFileChooserImplForAndroid5(filePathCallback);
			// Returning true means the callback is now owned here and must be answered in
			// onActivityResult.
			return true;
		}

		/**
		 * All three single-Uri variants route to the same helper, whatever accept type or capture
		 * value they pass.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or missing data still answers the callback, with null.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			// On cancel this form receives an empty array instead of null.
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		}
	}

}
