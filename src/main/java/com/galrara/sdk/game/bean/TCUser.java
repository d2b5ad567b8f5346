/*
 * Plain bean for a login result: a guest flag, a mobile number, a name and two sign values. Mobile
 * and signex have setters but no getters, so once stored they cannot be read back through this
 * class.
 */
package com.galrara.sdk.game.bean;

/**
 * The user a login returns to the game.
 */
public class TCUser {

	private boolean isGuest;
	private String mobile;
	private String name;
	private String sign;
	private String signex;

	public boolean getIsGuest() {
		return isGuest;
	}

	public void setIsGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSignex(String signex) {
		this.signex = signex;
	}
}
