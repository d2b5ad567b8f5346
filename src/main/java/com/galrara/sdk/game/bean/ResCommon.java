package com.galrara.sdk.game.bean;

/**
 * Holds three public string fields; RegisterSmsStatusInfo extends it.
 */
public class ResCommon {
	public String IsSuccess;
	public String ReturnObject;
	public String ReturnString;

}
