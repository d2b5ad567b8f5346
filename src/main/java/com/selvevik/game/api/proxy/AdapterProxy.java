package com.selvevik.game.api.proxy;

/**
 * Names the channel adapter GameApi loads: the TC channel.
 */
public class AdapterProxy {

	public static String createProxy() {
		// Must match TCAdapter's full class name; renaming or moving that class breaks this.
		return "com.selvevik.game.api.tcity.proxy.TCAdapter";
	}
}
