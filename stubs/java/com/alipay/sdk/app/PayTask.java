package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Alipay's payment SDK (a billing service, not served here): only the members the
 * SDK's pay screen calls. A payment answers unpaid (result status 4000, the order not paid) unless
 * the app's preferences "alipay_standin" hold another result status under "resultStatus", which
 * only a test's own call puts there.
 */
public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks as the real SDK does, and answers resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		// Returns at once, whereas Alipay's SDK would show its pay screen.
		String status = activity.getSharedPreferences("alipay_standin", Context.MODE_PRIVATE).getString("resultStatus", "4000");
		String memo = "9000".equals(status) ? "" : "订单未支付";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}
}
