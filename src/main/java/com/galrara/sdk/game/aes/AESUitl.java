/*
 * Encrypts and decrypts strings with AES in CBC mode, with Base64 text on the outside. The
 * constructor builds one encrypting and one decrypting Cipher from the key bytes and the fixed IV,
 * and both methods reuse those Ciphers on every call.
 */
package com.galrara.sdk.game.aes;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUitl implements Uitl{
	/**
	 * 加解密算法，AES、DES等
	 */
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";
	private static final String KEYGEN_ALGORITHM = "PBEWithSHA1And256BitAES-CBC-BC";
	private static final String UTF8 = "UTF-8";
	private static final byte[] IV  = { 106, -3, -56, 51, -71, -34, -76, -86, 94, 93, 73, 51, 82, -43, -5, 8 };
	private Cipher mEncryptor;
	private Cipher mDecryptor;

	/**
	 * The salt bytes are used directly as the AES key, so their length must be a valid AES key
	 * size (16, 24 or 32 bytes); any provider, key or IV error becomes an unchecked
	 * RuntimeException.
	 */
	public AESUitl(byte[] salt) {
		try {
			SecretKey secret = new SecretKeySpec(salt, CIPHER_ALGORITHM);//加密密钥
			mEncryptor = Cipher.getInstance(CIPHER_ALGORITHM);
			mEncryptor.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(IV));
			
			mDecryptor = Cipher.getInstance(CIPHER_ALGORITHM);
			mDecryptor.init(Cipher.DECRYPT_MODE, secret,new IvParameterSpec(IV));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	@Override
	public String encrypt(String original) {
		try {
			// doFinal returns the Cipher to its initialized state for the next call; for example,
			// a 5-byte string pads to one 16-byte block, which Base64 turns into 24 characters.
			return original == null ? null : Base64.encode(mEncryptor.doFinal(original.getBytes(UTF8)));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Invalid environment", e);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	@Override
	public String decrypt(String obfuscated) throws ValidationException {
		try {
			// Bad Base64, or a wrong block length or padding, becomes a ValidationException that
			// carries the message and the input.
			return obfuscated == null ? null : new String(mDecryptor.doFinal(Base64.decode(obfuscated)), UTF8);
		} catch (Base64DecoderException e) {
			throw new ValidationException(e.getMessage() + ":" + obfuscated);
		} catch (IllegalBlockSizeException e) {
			throw new ValidationException(e.getMessage() + ":" + obfuscated);
		} catch (BadPaddingException e) {
			throw new ValidationException(e.getMessage() + ":" + obfuscated);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}
}
