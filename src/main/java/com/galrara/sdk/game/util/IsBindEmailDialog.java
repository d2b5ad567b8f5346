/*
 * Asks a server whether the user should be prompted to bind an email and, if so, shows a
 * two-button prompt. The constructor reads the user id, ticket and the stored isBandEmail flag
 * from the "galrara_sdk" preferences; select() builds an encrypted query and runs HttpAsyncTask.
 * Its background step fetches the reply as GBK text, and onPostExecute parses it with
 * JsonObject.getCommon and calls startPrompt only when the code is 2 and the flag was false. Both
 * buttons save the checkbox state as isBandEmail, and OK also saves SCValue and opens
 * BindEmailActivity.
 */
package com.galrara.sdk.game.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrara.sdk.game.activity.BindEmailActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class IsBindEmailDialog {
	private Context mContext;
	private String userName = "";
	private String scValue = "";
	private String lk = "";
	/**
	 * Read once in the constructor; choices saved by this instance's dialog are only seen by
	 * instances created afterwards.
	 */
	private boolean isBandEmail;
	private Map<String, Object> mMap = null;
	private SharedPreferences sharedPrefrences;
	private Resources mResource;
	private String mPackageName;

	public IsBindEmailDialog(Context context, String SCValue) {
		mContext = context;
		scValue = SCValue;
		sharedPrefrences = context.getSharedPreferences("galrara_sdk",
				Context.MODE_PRIVATE);
		userName = sharedPrefrences.getString("id", "");
		lk = sharedPrefrences.getString("lk", "");
		isBandEmail = sharedPrefrences.getBoolean("isBandEmail", false);
		mResource=mContext.getResources();
		mPackageName=mContext.getPackageName();
	}

	public void select() {
		// For id "u1", service code "s" and ticket "t" this gives
		// "fn=100&uid=u1&servicecode=s&ticket=t"; values are not encoded individually, only the
		// encrypted whole is URL-encoded as the p parameter.
		String params_before = "fn=100&uid=" + userName + "&servicecode="
				+ scValue + "&ticket=" + lk;
		String params = "p="
				+ URLEncoder.encode(Utils.encrypt(params_before, ""));
		// http请求信息
		HttpAsyncTask hAsyncTask = new HttpAsyncTask();
		// Parameter 0 is the base address and parameter 1 the encoded query; doInBackground joins
		// them with "?".
		hAsyncTask.execute("https://api.service.example/mg.ashx/", params);
	}

	public class HttpAsyncTask extends AsyncTask<String, Integer, String> {
		private static final String TAG = "HttpAsyncTask";

		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(String... params) {
			String urlName = params[0] + "?" + params[1];
			HttpGet mHttpGet = new HttpGet(urlName);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, Const.TC_TIMEOUT);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, Const.TC_TIMEOUT);
			String data_json = "";
			try {
				HttpResponse mHttpResponse = httpClient.execute(mHttpGet);
				// A non-200 status, a protocol error or an I/O error all leave data_json empty,
				// which onPostExecute treats as no answer.
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					data_json = EntityUtils.toString(mHttpResponse.getEntity(),
							"GBK");
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} finally {
				if (httpClient != null) {
					// Shutting down the connection manager releases the connections of this
					// per-call client whether or not the request succeeded.
					httpClient.getConnectionManager().shutdown();
				}
			}
			return data_json;
		}

		// 主要是更新UI
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (null != response && !"".equals(response)) {
				mMap = JsonObject.getCommon(response);
				if (mMap != null) {
					// The code is parsed from the string form of the map value, so a numeric or
					// text "2" both match.
					int code = Integer.valueOf(mMap.get("code").toString());
					// The prompt appears only when the server returns code 2 and the user had not
					// earlier ticked the don't-show box.
					if (code == 2 && !isBandEmail) {
						startPrompt();
					}
				}
			}
		}
	}

	private void startPrompt() {
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		Window win = alertDialog.getWindow();
		// The swap-prompt layout supplies the don't-show checkbox plus OK and cancel buttons.
		win.setContentView(mResource.getIdentifier("tc_dialog_swap_prompt", "layout",mPackageName));
		win.setBackgroundDrawable(new ColorDrawable(0));
		final CheckBox mDialogCheck = (CheckBox) win
				.findViewById(mResource.getIdentifier("tc_not_show", "id",mPackageName));
		final TextView mDialogOK = (TextView) win
				.findViewById(mResource.getIdentifier("tc_dialog_ok", "id",mPackageName));
		final TextView mDialogCancel = (TextView) win
				.findViewById(mResource.getIdentifier("tc_dialog_cancel", "id",mPackageName));
		mDialogOK.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				// A ticked box stores true, which suppresses the prompt for instances created
				// later; unticked stores false, so the prompt can return.
				if (mDialogCheck.isChecked()) {
					editor.putBoolean("isBandEmail", true);
				} else {
					editor.putBoolean("isBandEmail", false);
				}
				// SCValue is committed before the bind screen starts, and commit() writes
				// synchronously.
				editor.putString("SCValue", scValue);
				editor.commit();
				startBand();
				alertDialog.dismiss();
			}
		});
		mDialogCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel saves the checkbox choice like OK but stores no SCValue and does not open
				// the bind screen.
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				if (mDialogCheck.isChecked()) {
					editor.putBoolean("isBandEmail", true);
				} else {
					editor.putBoolean("isBandEmail", false);
				}
				editor.commit();
				alertDialog.dismiss();
			}
		});
	}

	private void startBand() {
		// Started from the stored Context, which may not be an Activity.
		Intent intent = new Intent(mContext, BindEmailActivity.class);
		mContext.startActivity(intent);
	}

}
