package com.data.api.utils;

import com.galrara.sdk.game.util.Utils;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {

	public static String getMD5Str(String str) {
		// Only the 32 passed to Utils.toMessageDigest sets the output form.
		return Utils.toMessageDigest(str, 32);
	}
}
