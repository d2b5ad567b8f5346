package com.galrara.sdk.game.aes;

/**
 * Exception thrown when validation fails for decryption of data.
 */
public class ValidationException extends Exception {
	/**
	 * Fixed version id; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public ValidationException() {
		super();
	}

	public ValidationException(String s) {
		super(s);
	}
}
