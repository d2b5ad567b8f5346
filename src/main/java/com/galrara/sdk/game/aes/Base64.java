/*
 * Wraps Android's Base64: encoding gives one unbroken line, decoding also accepts line breaks, and
 * malformed input becomes a checked Base64DecoderException carrying the library's message.
 */
package com.galrara.sdk.game.aes;

/**
 * Base64 (RFC 4648, no line breaks) for the AES helpers.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
