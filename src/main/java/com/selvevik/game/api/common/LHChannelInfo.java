/*
 * Bean holding a channel's manifest settings. Only channelId, tsiAppId and tsiAppKey have getters.
 * The version, WeChat app id and secret, app identifier and channel name can be set but not read
 * back through this class.
 */
package com.selvevik.game.api.common;

/**
 * The channel's settings from the manifest.
 */
public class LHChannelInfo {

	private String channelId;
	private String channelVersion;
	private String wxAppId;
	private String wxAppSecret;
	/**
	 * BulletinNets puts this id into the bulletin file's path, so it must be set before a bulletin
	 * is fetched.
	 */
	private String tsiAppId;
	private String tsiAppKey;
	private String appIdentifier;
	private String channelName;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelVersion(String channelVersion) {
		this.channelVersion = channelVersion;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public void setWxAppSecret(String wxAppSecret) {
		this.wxAppSecret = wxAppSecret;
	}

	public String getTsiAppId() {
		return tsiAppId;
	}

	public void setTsiAppId(String tsiAppId) {
		this.tsiAppId = tsiAppId;
	}

	public String getTsiAppKey() {
		return tsiAppKey;
	}

	public void setTsiAppKey(String tsiAppKey) {
		this.tsiAppKey = tsiAppKey;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.appIdentifier = appIdentifier;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
