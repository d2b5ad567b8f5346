package com.galrara.sdk.game.aes;

/**
 * Encrypts and decrypts Strings.
 */
public interface Uitl {
	/**
	 * Encrypts the given String. Uses UTF-8 to get the bytes.
	 * 
	 * @param original
	 *            The String to encrypt.
	 * @return The encrypted String (Base64 encoded) or null if original is
	 *         null.
	 */
	public abstract String encrypt(String original);

	/**
	 * Reverses the encryption done by encrypt. Returns NULL if the input is
	 * NULL.
	 * 
	 * @param obfuscated
	 *            The previously encrypted String (encoded in Base64).
	 * @return The cleartext String or null if obfuscated is null.
	 * @throws ValidationException
	 *             if the input cannot be decoded or decrypted
	 */
	public abstract String decrypt(String obfuscated)
			throws ValidationException;

}
