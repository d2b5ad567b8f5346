package com.galrara.sdk.game.bean;

/**
 * A WeChat pay request as the server describes it.
 */
public class WXPayReq {

	/**
	 * Filled field by field; any the server omits stay null.
	 */
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
