package com.selvevik.game.api.common;

/**
 * A result handed to the game: its code, the call's own parameter and any data as JSON text.
 */
public class LHResult {

	private int code;
	private Object extra;
	private String data;

	/**
	 * Zero for a successful initialisation; other calls use their own codes.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public String getData() {
		return data;
	}

	/**
	 * JSON as text; null when a result has no data.
	 */
	public void setData(String data) {
		this.data = data;
	}
}
