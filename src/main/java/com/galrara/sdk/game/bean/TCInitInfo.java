/*
 * Holds the values set at start-up: service code, server number, region, screen orientation,
 * access token and the debug flag. RequestProvider reads it back through
 * TCSharedPreferencesUtils.fetchInitInfo to sign payment queries.
 */
package com.galrara.sdk.game.bean;

public class TCInitInfo {

	private String serviceCode; // 大区服务器的标识码
	private int serverNo; // 大区下的服务器的编号
	private String serverRegion; // 区划,如香港,欧美
	private int orientation; // 客户端界面方向
	private String accessToken;
	private boolean debug; //true 沙箱环境 false APP后台
	/**
	 * The short accessor names map to fields: Sc to serviceCode, Sn to serverNo, Sr to
	 * serverRegion, At to accessToken.
	 */
	public String getSc() {
		return serviceCode;
	}

	public void setSc(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public int getSn() {
		return serverNo;
	}

	public void setSn(int serverNo) {
		this.serverNo = serverNo;
	}

	public String getSr() {
		return serverRegion;
	}

	public void setSr(String serverRegion) {
		this.serverRegion = serverRegion;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getAt() {
		return accessToken;
	}

	public void setAt(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
}
