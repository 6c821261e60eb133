/*
 * Forwards the non-empty check to StringUtils, so both classes always give the same answer.
 */
package com.melteza.util;

/**
 * 字符串判断，同 StringUtils
 */
public final class StringUtil {

	private StringUtil() {}

	public static boolean isNotEmpty(String text) {
		return StringUtils.isNotEmpty(text);
	}
}
