/*
 * Encrypts a whole array in one doFinal call, using a fresh Cipher for each call.
 */
package com.melteza.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB，PKCS5 填充）加密，密钥为 key 的 UTF-8 字节（16 字节即 AES-128）
 */
public final class AesCipher {

	private AesCipher() {}

	public static byte[] encrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// A key whose UTF-8 length is not 16, 24 or 32 bytes fails here and surfaces as an
			// IllegalArgumentException.
			throw new IllegalArgumentException("AES failed: " + e.getMessage(), e);
		}
	}
}
