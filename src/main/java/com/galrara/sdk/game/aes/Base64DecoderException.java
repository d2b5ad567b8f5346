package com.galrara.sdk.game.aes;

/**
 * Text that is not valid Base64.
 */
public class Base64DecoderException extends Exception {

	/**
	 * Carries the decoder's message as given.
	 */
	public Base64DecoderException(String message) {
		super(message);
	}
}
