package com.selvevik.game.api.tcity.utils;

/**
 * The TC channel's settings: service code, server number, region, screen orientation and access
 * token, as text.
 */
public class TCConfig {

	private final String sc;
	private final String sn;
	private final String sr;
	private final String orientation;
	private final String at;

	/**
	 * Only sc is sure to be non-empty, as TCSdkConfig checks it; the others may be null.
	 */
	public TCConfig(String sc, String sn, String sr, String orientation, String at) {
		this.sc = sc;
		this.sn = sn;
		this.sr = sr;
		this.orientation = orientation;
		this.at = at;
	}

	public String getSc() {
		return sc;
	}

	public String getSn() {
		return sn;
	}

	public String getSr() {
		return sr;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getAt() {
		return at;
	}
}
