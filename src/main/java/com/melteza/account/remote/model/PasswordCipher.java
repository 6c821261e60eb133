/*
 * Static pass-through: each method returns DesCipher's result for the same arguments, and the
 * private constructor blocks instances.
 */
package com.melteza.account.remote.model;

import com.melteza.account.security.DesCipher;

/**
 * 云端下发的帐号密码的解密，与 DesCipher 同一算法
 */
public final class PasswordCipher {

	private PasswordCipher() {}

	public static String decrypt(String cryptoText, String keyText) {
		return DesCipher.decrypt(cryptoText, keyText);
	}

	public static String deriveKey(String text, String digest) {
		return DesCipher.deriveKey(text, digest);
	}
}
