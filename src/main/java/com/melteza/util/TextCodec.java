/*
 * Turns bytes into Base64 text on one line; NO_WRAP leaves out the line breaks Android otherwise
 * inserts.
 */
package com.melteza.util;

import android.util.Base64;

/**
 * 二进制数据与可放进 XML/URL 参数的文字之间的转换（不换行的 Base64）
 */
public final class TextCodec {

	private TextCodec() {}

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
