/*
 * Response holder that adds the integer IsNeedRNAuth to the fields ResCommon declares.
 */
package com.galrara.sdk.game.bean;

public class RegisterSmsStatusInfo extends ResCommon{
	public int IsNeedRNAuth;
	public int getIsNeedRNAuth() {
		return IsNeedRNAuth;
	}
	public void setIsNeedRNAuth(int isNeedRNAuth) {
		IsNeedRNAuth = isNeedRNAuth;
	}
	
}
