/*
 * Turns strings into Base64 AES ciphertext and back, using an AES key derived from a passphrase by
 * SHA-256. The constructor builds and initialises four ciphers, one per mode and direction, and
 * every call reuses them. ECB output depends only on the key and the text, and the CBC pair shares
 * one fixed IV, so the same plaintext always gives the same ciphertext in either mode. Any failure
 * surfaces as the unchecked CryptoException.
 */
package com.norvevia.data.prefs;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

	private final Cipher cbcEncryptCipher;
	private final Cipher cbcDecryptCipher;
	private final Cipher ecbEncryptCipher;
	private final Cipher ecbDecryptCipher;

	/**
	 * GeneralSecurityException covers an unknown algorithm or padding as well as a rejected key or
	 * IV.
	 */
	public Encryptor(String encryptionKey) throws CryptoException {
		try {
			cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ecbEncryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			ecbDecryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			initCiphers(encryptionKey);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}

	}

	protected void initCiphers(String encryptionKey) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		IvParameterSpec ivParams = createIv();
		SecretKeySpec key = createKey(encryptionKey);
		// Encrypt and decrypt use the same IV, so decryptCbc can reverse encryptCbc without the IV
		// being stored with the data.
		cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
		cbcDecryptCipher.init(Cipher.DECRYPT_MODE, key, ivParams);
		ecbEncryptCipher.init(Cipher.ENCRYPT_MODE, key);
		ecbDecryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	protected IvParameterSpec createIv() {
		// The IV is the first block-size bytes of a fixed string, 16 for AES; the string must be
		// at least that long or arraycopy throws.
		final byte[] initializationVector = new byte[cbcEncryptCipher.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, initializationVector,
				0, cbcEncryptCipher.getBlockSize());
		return new IvParameterSpec(initializationVector);
	}

	protected SecretKeySpec createKey(String encryptionKey) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		// SHA-256 gives 32 bytes whatever the passphrase length, so the key is always AES-256.
		byte[] keyBytes = sha256(encryptionKey);
		return new SecretKeySpec(keyBytes, "AES");
	}

	protected byte[] sha256(String s) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		final MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		return digest.digest(s.getBytes("UTF-8"));
	}

	public String encryptEcb(String plainText) throws CryptoException {
		return doEncrypt(plainText, ecbEncryptCipher);
	}

	public String decryptEcb(String cipherText) throws CryptoException {
		return doDecrypt(cipherText, ecbDecryptCipher);
	}

	public String encryptCbc(String plainText) throws CryptoException {
		return doEncrypt(plainText, cbcEncryptCipher);
	}

	public String decryptCbc(String cipherText) throws CryptoException {
		return doDecrypt(cipherText, cbcDecryptCipher);
	}

	protected String doEncrypt(String plaintext, Cipher ecipher) throws CryptoException {
		final byte[] plaintextBytes;
		try {
			plaintextBytes = plaintext.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}

		final byte[] encrypted = runCipher(ecipher, plaintextBytes);

		// PKCS5 padding rounds up to whole 16-byte blocks: 5 plaintext bytes become 16 ciphertext
		// bytes and 24 Base64 characters, kept on one line by NO_WRAP.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	protected String doDecrypt(String encrypted, Cipher dcipher) {
		final byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);

		final byte[] plaintextBytes = runCipher(dcipher, encryptedBytes);

		try {
			return new String(plaintextBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This shouldn't happen
			throw new CryptoException(e);
		}

	}

	private static byte[] runCipher(Cipher cipher, byte[] data) throws CryptoException {
		try {
			// doFinal resets the cipher to its initialised state, so the shared ciphers can be
			// reused; any failure, such as a padding error from a wrong key, becomes a
			// CryptoException.
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	public static class CryptoException extends RuntimeException {

		public CryptoException(Throwable e) {
			super(e);
		}

	}

}
