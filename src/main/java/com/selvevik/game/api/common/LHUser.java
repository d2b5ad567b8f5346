package com.selvevik.game.api.common;

/**
 * A signed-in user: the platform's sign (access token and city key) and, once the game's server
 * has checked it, the game's uid.
 */
public class LHUser {

	private String uid;
	private boolean guest;
	private String accessToken;
	private String cityKey;
	private String nickName;

	/**
	 * Null until the game's server has checked the sign and set it.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * False unless set, so an unmarked user counts as not a guest.
	 */
	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	/**
	 * Kept only; this class offers no getter for it.
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCityKey() {
		return cityKey;
	}

	public void setCityKey(String cityKey) {
		this.cityKey = cityKey;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
