package com.melteza.util;

/**
 * 摘要：UTF-8 文字的 MD5，32 位小写十六进制
 */
public final class HashUtil {

	private HashUtil() {}

	public static String hash(String text) {
		return NetworkUtil.md5(text);
	}
}
