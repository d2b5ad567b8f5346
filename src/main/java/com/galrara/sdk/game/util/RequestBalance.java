/*
 * Queries the user's balance over HTTP and reports it to the balance listener registered on
 * TCCommplatform. The constructor reads the user id, "lk" and "bk" values once from the
 * "galrara_sdk" preferences, and select() builds a signed query string and passes the URL and
 * query to an AsyncTask. The background step performs a GET and returns the response body. The
 * main-thread step parses that body, stores a new "bk" when the reply code matches, and passes the
 * balance, or -1, to tcBalance.
 */
package com.galrara.sdk.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.galrara.sdk.game.net.util.SSLUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class RequestBalance {
	private String userName = "";
	private String scValue = "";
	private String loginKey = "";
	private String balanceKey = "";
	private SharedPreferences sharedPrefrences;
	private Context context;
	/**
	 * Each task run assigns a new client here and shuts it down in its finally block, so the field
	 * holds a live client only while a request is in flight.
	 */
	public HttpClient httpClient;

	public RequestBalance(Context context, String scValue) {
		this.scValue = scValue;
		this.context = context;
		sharedPrefrences = context.getSharedPreferences("galrara_sdk",
				Context.MODE_PRIVATE);
		userName = sharedPrefrences.getString("id", "");
		loginKey = sharedPrefrences.getString("lk", "");
		balanceKey = sharedPrefrences.getString("bk", "");
	}

	public void select() {
		// The signature input joins version, user id, service code, lk and bk in this order with
		// no separators, so reordering or adding a field changes the sign.
		String sign = "1.0" + userName + scValue + loginKey + balanceKey;
		sign = Utils.toMessageDigest(sign, 32);
		sign = Utils.getResolve(sign);
		String param = "version=" + "1.0" + "&userID=" + this.userName
				+ "&servicecode=" + scValue + "&sign=" + sign + "&bk=" + balanceKey;
		HttpAsyncTask hAsyncTask = new HttpAsyncTask();
		// Element 0 is the base URL and element 1 the query string; doInBackground joins them with
		// "?".
		hAsyncTask
				.execute(new String[] { "https://pay.example/wireLess/GetUserBalance.aspx", param });
	}

	public class HttpAsyncTask extends AsyncTask<String, Integer, String> {
		private static final String TAG = "HttpAsyncTask";

		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			String urlName = arg0[0] + "?" + arg0[1];
			HttpGet mHttpGet = new HttpGet(urlName);
			if (SSLUtil.isHttps(urlName)) {
				httpClient = new SSLUtil().getHttpClient(context, mHttpGet);
			} else {
				httpClient = new DefaultHttpClient();
			}
			// The same timeout applies to connecting and to waiting for data.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Const.TC_TIMEOUT);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Const.TC_TIMEOUT);
			try {
				HttpResponse httpResponse = httpClient.execute(mHttpGet);
				// Any status other than 200 leaves result empty, which onPostExecute handles the
				// same way as a network error.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity(),
							"GBK");
				}
			} catch (ClientProtocolException e) {
				result = "";
			} catch (IOException e) {
				result = "";
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// -1 is reported for an empty reply and for any reply whose RetCode is not "32000".
			int selectResult = -1;
			if (result == null || "".equals(result)) {
				tcBalance(selectResult);
				return;
			}
			Map<String, Object> mMap = JsonObject
					.registerGetUserBalance(result);
			if ("32000".equals(mMap.get("RetCode").toString())) {
				selectResult = Integer.valueOf(mMap.get("RetValue").toString());
				balanceKey = mMap.get("bk").toString();
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("bk", balanceKey);
				// commit writes synchronously, so the next RequestBalance built reads this bk in
				// its constructor and signs with it.
				editor.commit();
			}
			tcBalance(selectResult);
		}
	}

	/**
	 * The listener is looked up at call time, so the result goes to whichever listener the latest
	 * TCCommplatform.tcBalance call set; with none set the result is dropped.
	 */
	private void tcBalance(int balanceValue) {
		TCCommplatform.OnBalanceProcessListener lister = TCCommplatform.getInstance().getOnBalanceProcessListener();
		if(lister != null){
			lister.finishBalanceProcess(balanceValue);
		}
	}
}
