/*
 * Encrypts and decrypts text with AES/CBC/PKCS7, carrying the ciphertext as Base64, and builds a
 * "user:password" credential string. The key, IV and credentials come from a native library
 * queried with buildKey and decoded by StringUtils. They are cached on the single instance after
 * first use. encrypt and decrypt return null on any failure instead of throwing.
 */
package com.zalmefen.connect.api;

import android.util.Base64;

import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

	String username;
	String userPassword;

	private static AesCrypto instance = null;

	// One cipher for every call: encrypt and decrypt are synchronized, since requests are encrypted on the
	// main thread while Volley's threads decrypt answers, and a Cipher is not safe across threads.
	private Cipher cipher;

	private SecretKeySpec keySpec;

	private IvParameterSpec ivSpec;


	private Cipher getCipher() {

		if (cipher == null) {

			try {
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			} catch (NoSuchAlgorithmException e) {
				// cipher stays null
			} catch (NoSuchPaddingException e) {
				// cipher stays null
			}
		}
		return cipher;
	}

	private IvParameterSpec getIvSpec() {

		try {
			if (ivSpec == null) {
				String secretKey = loadSecret();
				// The secret has the form key part, "@", IV. A secret without "@" makes keys[1]
				// throw here; encrypt and decrypt catch that and return null. CBC needs the UTF-8
				// IV bytes to number exactly 16.
				String[] keys = secretKey.split("@");
				String iv = keys[1];
				ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// ivSpec stays null
		}
		return ivSpec;
	}

	private SecretKeySpec getKeySpec() {

		try {
			if (keySpec == null) {
				String secretKey = loadSecret();
				String[] keys = secretKey.split("@");
				// The first three characters of the part before "@" are dropped, and the rest, as
				// UTF-8, must be 16, 24 or 32 bytes for AES.
				String key = keys[0].substring(3);
				keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			}
		} catch (UnsupportedEncodingException e) {
			// keySpec stays null
		}
		return keySpec;
	}


	public static synchronized String decrypt(String cypher) {
		try {
			// The shared cipher is initialised again on every call, because encrypt and decrypt
			// each leave it in their own mode.
			getInstance().getCipher().init(Cipher.DECRYPT_MODE, getInstance().getKeySpec(), getInstance().getIvSpec());
			byte[] decodedBytes = Base64.decode(cypher, Base64.DEFAULT);
			byte[] original = getInstance().getCipher().doFinal(decodedBytes);
			return new String(original, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}


	public static synchronized String encrypt(String raw) {
		try {
			getInstance().getCipher().init(Cipher.ENCRYPT_MODE, getInstance().getKeySpec(), getInstance().getIvSpec());
			byte[] bytesRaw = raw.getBytes("UTF-8");
			byte[] encrypted = getInstance().getCipher().doFinal(bytesRaw);
			// Base64.DEFAULT wraps lines every 76 characters and ends the output with a newline.
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		}
	}


	private static String loadSecret() {
		return StringUtils.decode(CLibController.getInstance().getDE(buildKey()));
	}


	public static AesCrypto getInstance() {

		if (instance == null) {
			instance = new AesCrypto();
		}
		return instance;
	}

	private AesCrypto() {
	}

	// builds the lookup key for the native library, each character taken twice
	private static String buildKey() {

		StringBuilder key = new StringBuilder();
		char[] values = new char[]{'K', 'E', 'Y', '_', 'P',
				'L', 'A', 'C', 'E', 'H',
				'O', 'L', 'D', 'E', 'R',
				'_', '0', '1', '2', '3',
				'4', '5', '6', '7', '8',
				'9'};

		// i/2 runs from 1 to 19, so values[1] to values[19] are each appended twice, giving a
		// 38-character key.
		for (int i = 2; i < 40; i++)
			key.append(values[i / 2]);

		return key.toString();
	}


	public final String getCredentials() {

		if (username == null)
			username = StringUtils.decode(CLibController.getInstance().getU(buildKey()));

		if (userPassword == null)
			userPassword = StringUtils.decode(CLibController.getInstance().getUP(buildKey()));

		// Each part is fetched once and kept in its field; a part that is still null is formatted
		// as the text "null".
		return String.format("%s:%s", username, userPassword);
	}
}
