/*
 * Keeps one static Toast shared by all callers. The first makeText with a context creates it, and
 * later calls only reset its text and duration. show displays whatever was prepared last and does
 * nothing before the first makeText. Every other method forwards to one of these two.
 */
package com.melteza.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只用一个Toast：先用 makeText 等方法备好文字和时长，再用 show() 显示。
 * 新的文字替换还没消失的旧提示，连续的提示不会排队。
 * 调用处为同一对操作用了不同的名字：备好的一方还有 show(Context,..)、showToast、prepare、makeToast、
 * makeTextById、makeTextFromRes、makeTextFromString、makeTextRes；显示的一方还有 cancel、cancelToast、
 * dismiss、flush。
 */
public final class ToastUtil {

	/**
	 * Null until the first makeText with a non-null context; it is built from the application
	 * context, so it is not tied to one activity.
	 */
	private static Toast toast;

	private ToastUtil() {}

	public static void makeText(Context context, CharSequence text, int duration) {
		// A null context is ignored silently, and any text prepared earlier stays in place.
		if (context == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
	}

	public static void makeText(Context context, int resId, int duration) {
		if (context != null) {
			// The id is resolved to a string here; an unknown id makes getString throw
			// Resources.NotFoundException.
			makeText(context, context.getString(resId), duration);
		}
	}

	/** 显示 makeText 备好的提示 */
	public static void show() {
		if (toast != null) {
			toast.show();
		}
	}

	public static void show(Context context, CharSequence text, int duration) {
		// This only prepares the toast; a separate show() call is still needed to display it.
		makeText(context, text, duration);
	}

	public static void show(Context context, int resId, int duration) {
		makeText(context, resId, duration);
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		makeText(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		makeText(context, resId, duration);
	}

	public static void prepare(Context context, CharSequence text, int duration) {
		makeText(context, text, duration);
	}

	public static void prepare(Context context, int resId, int duration) {
		makeText(context, resId, duration);
	}

	public static void makeToast(Context context, CharSequence text, int duration) {
		makeText(context, text, duration);
	}

	public static void makeTextById(Context context, int resId, int duration) {
		makeText(context, resId, duration);
	}

	public static void makeTextFromRes(Context context, int resId, int duration) {
		makeText(context, resId, duration);
	}

	public static void makeTextRes(Context context, int resId, int duration) {
		makeText(context, resId, duration);
	}

	public static void makeTextFromString(Context context, CharSequence text, int duration) {
		makeText(context, text, duration);
	}

	public static void cancel() {
		show();
	}

	public static void cancelToast() {
		show();
	}

	public static void dismiss() {
		show();
	}

	public static void flush() {
		show();
	}
}
