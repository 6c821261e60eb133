/*
 * Passes each call on to ToastUtil, so text prepared here and shown through either class uses the
 * same single Toast.
 */
package com.melteza.util;

import android.content.Context;

/**
 * 与 ToastUtil 同一个全局提示：setText/makeText 备好，show() 显示。
 */
public final class ToastHelper {

	private ToastHelper() {}

	/**
	 * Despite its name, this prepares the text just like makeText and does not display it.
	 */
	public static void setText(Context context, CharSequence text, int duration) {
		ToastUtil.makeText(context, text, duration);
	}

	public static void makeText(Context context, int resId, int duration) {
		ToastUtil.makeText(context, resId, duration);
	}

	public static void makeText(Context context, CharSequence text, int duration) {
		ToastUtil.makeText(context, text, duration);
	}

	public static void show() {
		ToastUtil.show();
	}
}
