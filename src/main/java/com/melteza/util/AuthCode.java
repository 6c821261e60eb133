/*
 * crypt takes its direction from the operation string. One rc4 routine serves both directions,
 * because RC4 XORs the same keystream to encrypt and to decrypt.
 */
package com.melteza.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 帐号设置在云端保存时的加密：以 key 的 MD5 为密钥的 RC4 流加密，密文用 Base64 表示。
 * 调用处把方向写反了：导出帐号时用 "DECODE" 加密，取回设置时用 "ENCODE" 解密，这里照调用处的用法。
 */
public class AuthCode {

	public String crypt(String text, String operation, String key) {
		try {
			// The key is the 32 ASCII hex characters of the MD5, not the 16 raw digest bytes.
			byte[] box = NetworkUtil.md5(key).getBytes("US-ASCII");
			if ("ENCODE".equals(operation)) {
				return new String(rc4(Base64.decode(text, Base64.NO_WRAP), box), "UTF-8");
			}
			return Base64.encodeToString(rc4(text.getBytes("UTF-8"), box), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] rc4(byte[] data, byte[] key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		// Keystream bytes are XORed in one per data byte, so the output has the input's length.
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}
}
