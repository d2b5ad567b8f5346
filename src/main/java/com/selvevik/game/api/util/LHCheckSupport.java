package com.selvevik.game.api.util;

import com.selvevik.game.api.connector.ICheckSupport;

/**
 * Which services the current channel offers, as its adapter declares them.
 */
public class LHCheckSupport {

	private static ICheckSupport checkSupport;

	public static void setCheckSupport(ICheckSupport support) {
		// Null until set; the last call wins.
		checkSupport = support;
	}
}
