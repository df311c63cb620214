/*
 * Static DES encryption and decryption of byte arrays, keyed by a string.
 */
package com.alviro.xui_1.coder;

import android.annotation.SuppressLint;

import com.alviro.xui_1.util.StringUtil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DESCoder {
	public static final String ALGORITHM = "DES";
	private DESCoder() {}

	/**
	 * DESKeySpec reads the first 8 bytes and throws InvalidKeyException for fewer, so keys shorter
	 * than 8 bytes fail.
	 */
	private static Key toKey(byte[] key) throws Exception {
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		return keyFactory.generateSecret(dks);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		// An empty key gives null instead of an exception.
		if (StringUtil.isEmpty(key)) return null;
		// getBytes uses the platform default charset, so non-ASCII keys must encode the same way
		// on both sides.
		Key secretKey = toKey(key.getBytes());
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}

	@SuppressLint("TrulyRandom")
	public static byte[] encrypt(byte[] data, String key) throws Exception {
		if (StringUtil.isEmpty(key)) return null;
		Key secretKey = toKey(key.getBytes());
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}
}
