/*
 * Holds string checks: emptiness through Android TextUtils, non-blank text, and digits-only text
 * through NetworkUtil.
 */
package com.melteza.util;

import android.text.TextUtils;

/**
 * 字符串判断
 */
public final class StringUtils {

	private StringUtils() {}

	public static boolean isNotEmpty(CharSequence text) {
		// Null and zero-length text both count as empty and give false.
		return !TextUtils.isEmpty(text);
	}

	/** 除空白外还有别的字符 */
	public static boolean hasText(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** 全是数字（至少一位） */
	public static boolean isNumeric(String text) {
		return NetworkUtil.isNumeric(text);
	}
}
