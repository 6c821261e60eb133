/*
 * Encodes a login password as single-line Base64 of its bytes; a null password is encoded as if it
 * were empty instead of throwing.
 */
package com.melteza.util;

/**
 * 登录云服务时密码字段的编码（passType 0）：UTF-8 字节的 Base64
 */
public final class PasswordCrypto {

	private PasswordCrypto() {}

	public static String encrypt(String password) {
		return new String(TextCodec.encode((password == null ? "" : password).getBytes()));
	}
}
