/*
 * Base for the SDK screens. On creation it loads preferences, applies the saved orientation, goes
 * full screen, registers itself with ActManager and sets up a device id. It also offers name-based
 * resource lookup, a progress dialog and error dialogs. Three AsyncTask inner classes fetch data
 * on a background thread and hand the result back on the UI thread to the matching abstract
 * callback, setUI, setBitmapUI or setHeaderUI, which each subclass implements. Each task keeps its
 * HttpClient in one of three shared fields, so the progress dialog's back key and the tasks'
 * cancel methods can shut that connection down.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrara.sdk.game.net.util.SSLUtil;
import com.galrara.sdk.game.util.ActManager;
import com.galrara.sdk.game.util.Const;
import com.galrara.sdk.game.util.LogUtils;
import com.galrara.sdk.game.util.MetaUtil;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.SIMCardInfo;
import com.galrara.sdk.game.util.Utils;
import com.galrara.sdk.game.widget.LoadProgressDialog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public abstract class BaseActivity extends Activity {
	public static final boolean D = true;
	public static final int TC_REGISTER = 101; // 注册
	public static final int TC_PASSWORD_RETRIEVE = 102; // 忘记密码
	public static final int TC_PASSWORD_RETRIEVE_PHONEORIMAIL = 103;
	public static final int TC_PASSWORD_RETRIEVE_IMAIL = 104;
	public static final int TC_PASSWORD_RETRIEVE_PHONE = 105;

	/**
	 * Each field gets a new client on every run of its task, and that client is shut down when the
	 * run ends; if two tasks of the same kind overlap, the field holds only the client assigned
	 * last.
	 */
	public HttpClient httpClient; // Post Get请求登录服务器参数
	public HttpClient httpClientBitmap;// 附加获取验证码图片
	public HttpClient httpClientHeader;// 附加用户校验Header

	public static final int TC_RESULT_OK = 200; // 成功
	public static final int TC_RESULT_CLOSE = 201; // 取消
	public static final int TC_RESULT_REGISTER = 202; // 创建账号
	public SharedPreferences sharedPrefrences;
	public SharedPreferences.Editor editor;

	/**
	 * Digest of the SIM-derived unique id, cached in preferences under "tc_unique_id".
	 */
	public String mDeviceId = ""; // 设备ID
	private Activity mActivity = null;
	/**
	 * Static, so every instance shares it; it is set at the end of onCreate, and every name-based
	 * lookup below depends on it.
	 */
	public static String mPackageName; // 包名
	public Resources mResource; // 根据包名获取资源
	public LoadProgressDialog progressDialog = null; // Dialog
	public boolean hideGalraRaTag; // 是否隐藏标识

	public ActManager mActManager; // Activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RGet.init(this);
		hideGalraRaTag = MetaUtil.getHideGalraraTag(this);
		// Preferences must be opened before setScreenOrientation, which reads the saved
		// orientation from them.
		sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
		editor = sharedPrefrences.edit();
		setScreenOrientation();

		// Window features must be requested before any content is set, which is why this happens
		// here, before a subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mActivity = this;

		// Activity
		mActManager = ActManager.getAppManager();
		mActManager.addActivity(mActivity);

		SIMCardInfo siminfo = new SIMCardInfo(BaseActivity.this); // 获取本机信息
		// A stored id is reused; only when none is stored, or it is empty, is the SIM unique id
		// digested by Utils.toMessageDigest and put into the editor.
		mDeviceId = sharedPrefrences.getString("tc_unique_id", ""); // 获取存储的ID
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = Utils.toMessageDigest(siminfo.getUniqueId(), 16);
			editor.putString("tc_unique_id", mDeviceId);
		}
		// Set after the rest of the setup, so subclasses can use mResource and mPackageName once
		// their own onCreate has called super.
		mResource = getResources();
		mPackageName = getPackageName();
	}

	public abstract void setUI(String result, String flag); // 抽象方法解析返回值

	public abstract void setBitmapUI(String result); // 抽象方法获取验证码

	public abstract void setHeaderUI(String result); // 抽象方法用户校验

	/**
	 * 根据Sharedpreferences设置横竖屏
	 */
	private void setScreenOrientation() {
		// When nothing is saved, the default is ActivityInfo.SCREEN_ORIENTATION_USER; a value that
		// matches none of the Const cases leaves the requested orientation untouched.
		int orientation = sharedPrefrences.getInt("ScreenOrientation", ActivityInfo.SCREEN_ORIENTATION_USER);
		switch (orientation) {
		case Const.TC_SCREEN_ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Const.TC_SCREEN_ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Const.TC_SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case Const.TC_SCREEN_ORIENTATION_SENSOR_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		case Const.TC_SCREEN_ORIENTATION_BEHIND:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
			break;
		case Const.TC_SCREEN_ORIENTATION_USER:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 启动圆圈对话框
	 */
	public void startProgressDialog() {
		// Any dialog already open is dismissed first, so repeated calls never stack dialogs.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog == null) {
			// The clients are passed as they are at this moment and may still be null if no task
			// has run yet.
			progressDialog = LoadProgressDialog.createDialog(BaseActivity.this, httpClient, httpClientBitmap, httpClientHeader);
			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(false);
					// On the first back key press the dialog is dismissed and every client whose
					// field is set is shut down, which cuts off a request in flight. The fields
					// are read when the key is pressed, so clients that tasks create after the
					// dialog opened are reached as well. Returning false leaves the key event to
					// the dialog's normal handling.
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
									if (httpClient != null) {
										httpClient.getConnectionManager().shutdown();
									}
									if (httpClientBitmap != null) {
										httpClientBitmap.getConnectionManager().shutdown();
									}
									if (httpClientHeader != null) {
										httpClientHeader.getConnectionManager().shutdown();
									}
								}
							}
							return false;
						}
					});
				}
			}
		}
	}

	/**
	 * 关闭圆圈对话框
	 */
	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 默认错误界面的提示内容
	 *
	 * //@param errLog
	 * 错误信息
	 */
	public void dialogError(String errLog) {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout only when it is shown; background colour 0 is transparent, so only the
		// custom layout is visible. Any exception, such as a missing view, is swallowed and the
		// caller carries on.
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window win = alertDialog.getWindow();
			win.setContentView(mResource.getIdentifier("tc_dialog_prompt", "layout", mPackageName));

			TextView mPrompt = (TextView) win.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id", mPackageName));
			TextView mDialogOK = (TextView) win.findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));
			mPrompt.setText(errLog);

			mDialogOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 默认错误界面需要被替换的语句
	 *
	 * //@param defName
	 * 需要被替换的地方
	 * //@param defType
	 * id 和 string
	 */
	public void dialogError(String defName, String defType) {
		// This lookup sits outside the try, so an unknown resource name throws
		// Resources.NotFoundException to the caller instead of being swallowed; the rest works
		// like the single-argument overload.
		String errorLog = getResources().getString(mResource.getIdentifier(defName, defType, mPackageName));
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window win = alertDialog.getWindow();
			win.setContentView(mResource.getIdentifier("tc_dialog_prompt", "layout", mPackageName));

			TextView mPrompt = (TextView) win.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id", mPackageName));
			TextView mDialogOK = (TextView) win.findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));
			mPrompt.setText(errorLog);

			mDialogOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed when the activity goes, finishing or not.
		if (mActivity != null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		// ActManager is told on every destroy, whether or not finish ran first.
		mActManager.finishActivity(mActivity);
	}

	/**
	 * 重写finish方法
	 */
	@Override
	public void finish() {
		super.finish();
		// finish only removes the activity from the manager; onDestroy later also calls
		// finishActivity for it.
		mActManager.removeActivity(mActivity);
	}

	/**
	 * 根据错误码获取错误信息
	 *
	 * //@param code
	 * 错误码
	 */
	public String getBaseErrorHint(int code) {
		String errorHint = "";
		/*
		 * 网络异常
		 */
		String defaultHint;
		defaultHint = getResources().getString(mResource.getIdentifier("tc_network_anomaly", "string", mPackageName));
		// The network-anomaly fallback is looked up on every call. Example: 6204 returns the
		// tc_no_user_error text, while a code not listed here, such as 500, returns
		// tc_network_anomaly.
		switch (code) {
		case 6107:
			errorHint = getResources().getString(mResource.getIdentifier("tc_card_password_hint", "string", mPackageName));
			break;
		case 6106:
			errorHint = getResources().getString(mResource.getIdentifier("tc_card_number_hint", "string", mPackageName));
			break;
		case 6105:
			errorHint = getResources().getString(mResource.getIdentifier("tc_user_error", "string", mPackageName));
			break;
		case 6204:
			errorHint = getResources().getString(mResource.getIdentifier("tc_no_user_error", "string", mPackageName));
			break;
		case 600100701:
			errorHint = getResources().getString(mResource.getIdentifier("tc_error_600100701", "string", mPackageName));
			break;
		case 600100702:
			errorHint = getResources().getString(mResource.getIdentifier("tc_error_600100702", "string", mPackageName));
			break;
		case 600100703:
			errorHint = getResources().getString(mResource.getIdentifier("tc_error_600100703", "string", mPackageName));
			break;
		case 600100704:
			errorHint = getResources().getString(mResource.getIdentifier("tc_error_600100702", "string", mPackageName));
			break;
		default:
			errorHint = defaultHint;
			break;
		}
		return errorHint;
	}

	/**
	 * 错误提示
	 *
	 * //@param code
	 * 错误码
	 */
	public void setBaseError(int code) {
		LogUtils.d("===== response error code  ===== " + code);
		// Logs the raw code, then shows the mapped hint in the default error dialog.
		dialogError(getBaseErrorHint(code));
	}

	/**
	 * 返回一个资源ID
	 *
	 * //@param name
	 * 资源名
	 * //@param defType
	 * id 或者string
	 *
	 */
	public int $id(String name, String defType) {
		// Returns 0 when the host package has no resource of that name and type, as
		// Resources.getIdentifier does.
		return mResource.getIdentifier(name, defType, mPackageName);
	}

	/**
	 * 根据ID名获取当前的View
	 *
	 * //@param idName
	 * 资源ID名
	 *
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(String idName) {
		// The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
		// assignment, not here.
		return (T) super.findViewById(mResource.getIdentifier(idName, "id", mPackageName));
	}

	/**
	 * 根据ID名获取View父容器的View 当前的父容器必须是一个View View是该View的子容器的View
	 *
	 * //@param view
	 * //@param idName
	 * 资源ID名
	 *
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(View view, String idName) {
		// Searches only the given view and its descendants, for layouts such as dialog windows
		// that are not the activity's content.
		return (T) view.findViewById(mResource.getIdentifier(idName, "id", mPackageName));
	}

	/**
	 * POST或GET的一般请求
	 */
	public class HttpAsyncTask extends AsyncTask<String, Integer, String> {

		private static final String TAG = "HttpAsyncTask";
		/**
		 * Passed to setUI with the result so one subclass can tell its requests apart; it stays
		 * empty unless params[2] or setRequestFlag supplies it.
		 */
		private String requestFlag = "";

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// params[0] is the address and params[1] the query, which is used as it is; for
			// example "base" and "a=1&b=2" give "base?a=1&b=2". At least two params are required.
			String urlName = params[0] + "?" + params[1]; // URL:参数
			if (params.length > 2) {
				requestFlag = params[2]; // 用以区分和标记请求
			}
			LogUtils.d(" ============ request ============" + urlName);
			HttpGet mHttpGet = new HttpGet(urlName); // 获取GET对象
			// The scheme decides the client: SSLUtil builds it for https, otherwise a plain
			// DefaultHttpClient is used; either way it goes into the shared httpClient field.
			if (SSLUtil.isHttps(urlName)) { // 获取HTTPCLIENT
				httpClient = new SSLUtil().getHttpClient(BaseActivity.this, mHttpGet);
			} else {
				httpClient = new DefaultHttpClient();
			}
			// Connect and read timeouts both use Const.TC_TIMEOUT.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Const.TC_TIMEOUT); // 设置连接超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Const.TC_TIMEOUT); // 读取超时
			try {
				HttpResponse httpResponse = httpClient.execute(mHttpGet);
				// Only a 200 response yields a body, decoded as GBK; any other status or an I/O
				// error leaves result empty, so setUI receives "" on failure.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity(), "GBK");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The client is shut down after every request, so each run needs a fresh client.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtils.d(" ============ respose ============\n" + result);
			setUI(result, requestFlag);
		}

		/**
		 * 取消该调用
		 */
		public void httpClientCancel() {
			// Shutting down the connection manager from another thread cuts off a request still
			// running in doInBackground.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		/**
		 * A third execute param, when given, replaces a flag set here.
		 */
		public void setRequestFlag(String requestFlag) {
			this.requestFlag = requestFlag;
		}
	}

	/**
	 * GET验证码
	 */
	public class BitmapAsyncTask extends AsyncTask<String, Integer, String> {

		private static final String TAG = "BitmapAsyncTask";
		/**
		 * tid and bitmap are set only in doInBackground, so the getters return useful values only
		 * after the task has finished.
		 */
		private String tid = "";
		private Bitmap bitmap = null;

		public String getTid() {
			return tid;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Same address-plus-query form as HttpAsyncTask, but with no request flag.
			String urlName = params[0] + "?" + params[1];
			LogUtils.d(" ============ request ============" + "Bitmap url:\n" + urlName);
			HttpGet mHttpGet = new HttpGet(urlName);
			mHttpGet.getRequestLine();
			// Kept in the outer httpClientBitmap field, so httpClientCancel and the progress
			// dialog's back key reach the client used here.
			if (SSLUtil.isHttps(urlName)) {
				httpClientBitmap = new SSLUtil().getHttpClient(BaseActivity.this, mHttpGet);
			} else {
				httpClientBitmap = new DefaultHttpClient();
			}
			httpClientBitmap.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Const.TC_TIMEOUT);
			httpClientBitmap.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Const.TC_TIMEOUT);
			InputStream is = null;
			try {
				HttpResponse httpResponse = httpClientBitmap.execute(mHttpGet);
				// The R header decides the outcome: R=0 returns "0" with no image. R=1 reads the C
				// header as tid and, when tid is non-empty, decodes the body as the bitmap,
				// leaving result "". Any other number comes back as text, so R=3 gives "3". A
				// missing or non-numeric R leaves isR at -1, so result becomes "-1".
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					int isR = -1;
					try {
						isR = Integer.valueOf(getHeaderR(httpResponse));
					} catch (Exception e) {
					}
					if (isR == 0) {
						result = "0";
						// Returning inside the try still runs the finally block, so the client is
						// shut down on this path too.
						return result;
					} else if (isR == 1) {
						tid = getHeaderCP(httpResponse);
						if (tid != null && !"".equals(tid)) {
							is = httpResponse.getEntity().getContent();
							// decodeStream returns null when the body is not a decodable image, so
							// bitmap can be null even when a tid is present.
							bitmap = BitmapFactory.decodeStream(is);
						}
					} else {
						result = String.valueOf(isR);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (httpClientBitmap != null) {
						httpClientBitmap.getConnectionManager().shutdown();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * 获取Header中关键的值 C
		 */
		private String getHeaderCP(HttpResponse httpResponse) {
			// Header names are matched exactly and case-sensitively; if there are several C
			// headers the last one wins, and with none the result is "".
			String strHeader = "";
			Header[] arrHeader = httpResponse.getAllHeaders();
			for (int i = 0; i < arrHeader.length; i++) {
				Header hearder = arrHeader[i];
				if ("C".equals(hearder.getName())) {
					strHeader = hearder.getValue();
				}
				
			}
			
			return strHeader;
		}

		/**
		 * 获取Header中关键的值 R
		 */
		private String getHeaderR(HttpResponse httpResponse) {
			// Same rule as getHeaderCP: exact name R, last match wins, and "" when absent, which
			// Integer.valueOf then rejects.
			String isR = "";
			Header[] arrHeader = httpResponse.getAllHeaders();
			for (int i = 0; i < arrHeader.length; i++) {
				Header hearder = arrHeader[i];
				if ("R".equals(hearder.getName())) {
					isR = hearder.getValue();
				}
			}
			return isR;
		}

		/**
		 * 取消该调用
		 */
		public void httpClientCancel() {
			if (httpClientBitmap != null) {
				httpClientBitmap.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the log line depends on "0"; every result, including "" and error codes, is
			// passed to setBitmapUI.
			if ("0".equals(result)) {
				LogUtils.d(" ============ response ============无验证码图片返回，直接继续请求登录");
			} else {
				LogUtils.d(" ============ response ============返回验证码图片");
			}
			setBitmapUI(result); // 抽象方法获取验证码
		}
	}

	public class HeaderAsyncTask extends AsyncTask<String, Integer, String> {

		private static final String TAG = "HeaderAsyncTask";

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Unlike the other tasks, params[0] is the full address and params[1] is sent as the
			// FCQ request header, not as a query.
			String urlName = params[0];
			HttpGet mHttpGet = new HttpGet(urlName);
			Header mHeader = new BasicHeader("FCQ", params[1]); // 以FCQ格式发送参数作为Header
			mHttpGet.setHeader(mHeader); // 携带Header给服务器
			LogUtils.d("====== request ======= " + "Header url:\n" + params[0] + " header = " + " FCQ:" + params[1]);
			// Kept in the outer httpClientHeader field, so httpClientCancel and the progress
			// dialog's back key reach the client used here.
			if (SSLUtil.isHttps(urlName)) {
				httpClientHeader = new SSLUtil().getHttpClient(BaseActivity.this, mHttpGet);
			} else {
				httpClientHeader = new DefaultHttpClient();
			}
			mHttpGet.getRequestLine();
			httpClientHeader.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Const.TC_TIMEOUT); // 设置超时
			httpClientHeader.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Const.TC_TIMEOUT);
			try {
				HttpResponse httpResponse = httpClientHeader.execute(mHttpGet);
				// A 200 response yields the FCR header value; any other status, a missing FCR
				// header or an I/O error gives "", which setHeaderUI must handle.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = getHeaderFCR(httpResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpClientHeader != null) {
					httpClientHeader.getConnectionManager().shutdown();
				}
			}
			return result;
		}

		/**
		 * 获取Header中关键的值 FCR
		 */
		private String getHeaderFCR(HttpResponse httpResponse) {
			// Exact, case-sensitive match on FCR; when several are present the last one wins.
			String strHeader = "";
			Header[] arrHeader = httpResponse.getAllHeaders();
			for (int i = 0; i < arrHeader.length; i++) {
				Header hearder = arrHeader[i];
				if ("FCR".equals(hearder.getName())) {
					strHeader = hearder.getValue();
				}
			}
			return strHeader;
		}

		/**
		 * 取消该调用
		 */
		public void httpClientCancel() {
			// Shuts down whichever client the httpClientHeader field holds at the time of the
			// call.
			if (httpClientHeader != null) {
				httpClientHeader.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtils.d("====== response ======= " + "\n" + result);
			setHeaderUI(result);
		}
	}
}
