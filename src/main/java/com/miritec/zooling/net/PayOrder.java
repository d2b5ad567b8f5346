/*
 * Creates a payment order on the game backend and then hands it to the SDK for payment. payUrl
 * turns the channel info, uid, net position and product fields into a GET URL. orderUrl queues
 * that URL, and on a reply with code 0 it copies the backend's order fields into the LHPayInfo
 * before calling GameApi.onPay. Because the request finishes later, progress and failure messages
 * are appended to the caller's StringBuffer instead of being returned. The static activity must be
 * set first, which DFZooling.onCreate does.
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
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.http.LHRequestQueue;
import com.miritec.zooling.utils.Params;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PayOrder {

	/**
	 * Shared with DFZooling and used for both the SDK calls and the request queue; it is null
	 * until assigned.
	 */
	public static Activity activity;

	public static void orderUrl(final LHPayInfo payInfo,
			final String uid, final int netPostion, final StringBuffer sb) {

		String url = payUrl(activity, payInfo, uid, netPostion);
		StringRequest2 request = new StringRequest2(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("orderUrl", response);
						try {
							if (response != null) {
								JSONObject json = new JSONObject(response);
								if ("0".equals(json.getString("code"))) {
									// Every field read here must be present: a missing key throws
									// JSONException, the catch below appends its message, and
									// onPay is skipped.
									payInfo.setPitemid(json
											.getString("pitemid"));
									payInfo.setPayNotifyUrl(json
											.getString("tsiPayCburl"));
									payInfo.setPoid(json.getString("poid"));
									payInfo.setCusinfo(json
											.getString("cusinfo"));
									payInfo.setOrderSerial(json
											.getString("orderSerial"));

									sb.append("下单完成，订单号:"
											+ json.getString("orderSerial")
											+ " \n");

									// Reached only after all five order fields have been copied
									// into payInfo.
									GameApi.getInstance().onPay(activity,
											payInfo);
								} else {
									sb.append("下单失败:" + response + " \n");
								}
							} else {
								sb.append("下单失败:服务器返回为null \n");
							}
						} catch (Exception e) {
							e.printStackTrace();
							sb.append("下单失败:" + e.getMessage() + " \n");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors land here and only add a message to the buffer.
						sb.append("下单失败:" + error.getMessage() + " \n");
					}
				});

		LHRequestQueue.fetchSingleQueue(activity).add(request);
	}


	// 支付所用
	public static String payUrl(int netPosition) {
		// Uses the same 0 to 3 order as LoginVerify.loginUrl; other values give an empty base.
		String url = "";
		switch (netPosition) {
		case 0:
			url = Params.HANLIN_PAY;
			break;
		case 1:
			url = Params.ANDY_PAY;
			break;
		case 2:
			url = Params.DEVE_PAY;
			break;
		case 3:
			url = Params.RELE_PAY;
			break;
		}
		return url;
	}
	public static String payUrl(Activity activity, LHPayInfo payInfo,
			String uid, int netPosition) {
		LHChannelInfo channelInfo =GameApi.getChannelInfo(activity);
		String channelId =  channelInfo.getChannelId();
		String appId = channelInfo.getTsiAppId();
		// This fallback pair differs from the one LoginVerify uses for the same empty-channel
		// case.
		if(TextUtils.isEmpty(channelId)){
			channelId = "0";
			appId = "105";
		}
		String url = null;
		StringBuffer payUrl = new StringBuffer();
		try {
			// Product name, description and custom info are UTF-8 URL-encoded, so a name such as
			// "A B" is sent as "A+B"; uid, product id, price and count are appended as they are.
			payUrl.append(payUrl(netPosition)).append("?p=").append(channelId)
					.append("&uid=").append(uid).append("&appid=")
					.append(appId).append("&productId=")
					.append(payInfo.getProductId()).append("&productName=")
					.append(URLEncoder.encode(payInfo.getProductName(), "utf-8"))
					.append("&productPrice=")
					.append(payInfo.getProductPrice()).append("&productCount=")
					.append(payInfo.getProductCount()).append("&orderDesc=")
					.append(URLEncoder.encode(payInfo.getProductDes(), "utf-8")).append("&ext=")
					.append(URLEncoder.encode(payInfo.getPayCustomInfo(), "utf-8"));

			url = payUrl.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when building threw, for example on a null product name.
		return url;
	}

}
