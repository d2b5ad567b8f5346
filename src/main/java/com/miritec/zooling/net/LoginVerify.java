/*
 * Verifies an SDK login against the game backend and reports the result through a listener.
 * checkLOGIN builds a GET URL from the channel info, the user's city key and the endpoint chosen
 * by netPosition, then queues it on the SDK's shared request queue. If the JSON reply has code 0,
 * the returned uid replaces the user's uid and is pushed back to the SDK before the listener gets
 * true. A non-zero code, a parse failure and a network error all give the listener false.
 */
package com.miritec.zooling.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest2;
import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.common.LHChannelInfo;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.http.LHRequestQueue;
import com.miritec.zooling.utils.Params;
import com.miritec.zooling.utils.SampleLoading;

import org.json.JSONObject;

public class LoginVerify {
	public interface LoginVerifyListener {
		public void onRespone(LHUser user, int netPosition, boolean success);
	}

	public static void checkLOGIN(final Activity activity, final LHUser user, final int netPosition, final LoginVerifyListener listener) {
		LHChannelInfo channelInfo =GameApi.getChannelInfo(activity);
		String channelId =  channelInfo.getChannelId();
		String appId = channelInfo.getTsiAppId();
		// With no channel id, both ids fall back to a fixed pair, and the appId is replaced even
		// when the channel info had one.
		if(TextUtils.isEmpty(channelId)){
			channelId = "5";
			appId = "150";
		}
		// For example, netPosition 3 with no channel id gives RELE_LOGIN followed by
		// ?p=5&k=<cityKey>&appid=150.
		String url = loginUrl(netPosition) + "?p=" + channelId
				+ "&k=" + user.getCityKey() + "&appid=" + appId;
		//用getCityKey()做登陆验证

		Log.e("checkLOGIN", "url:" + loginUrl(netPosition));
		StringRequest2 request = new StringRequest2(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("LoginVerify", "........................" + response);
				// The dialog is hidden only on this path; the error listener below leaves it as it
				// is.
				SampleLoading.hideLoadingDialog(activity);
				try {
					JSONObject json = new JSONObject(response);
					// String.valueOf lets a numeric 0 and a string "0" match alike.
					if ("0".equals(String.valueOf(json.get("code")))) {
						String uid = json.getString("uid");
						user.setUid(uid);
						GameApi.getInstance().updateUserInfo(activity, user);
						if (listener != null) {
							listener.onRespone(user, netPosition, true);
						}
					} else {
						if (listener != null) {
							listener.onRespone(user, netPosition, false);
						}
					}
				} catch (Exception e) {
					if (listener != null) {
						listener.onRespone(user, netPosition, false);
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onRespone(user, netPosition, false);
				}
			}
		});
		//将验证请求发送给后台
		LHRequestQueue.fetchSingleQueue(activity).add(request);
	}

	// 登陆验证地址
	public static String loginUrl(int netPosition) {
		// Maps 0 to 3 onto the login endpoints in Params; any other value leaves this empty, so
		// the request URL starts with the query string.
		String url = "";
		switch (netPosition) {
		case 0:
			url = Params.HANLIN_LOGIN;
			break;
		case 1:
			url = Params.ANDY_LOGIN;
			break;
		case 2:
			url = Params.DEVE_LOGIN;
			break;
		case 3:
			url = Params.RELE_LOGIN;
			break;
		}
		return url;
	}
}
