/*
 * Passes phone taps to IntentHelper.dialNumber and address taps to IntentHelper.composeToSender
 * unchanged, with no checks of its own.
 */
package com.melteza.util;

import android.content.Context;

/**
 * 联系人详情里点号码打电话，点地址写邮件
 */
public final class ContactActionUtil {

	private ContactActionUtil() {}

	public static void handlePhone(Context context, String number) {
		IntentHelper.dialNumber(context, number);
	}

	public static void handleEmail(Context context, String address) {
		IntentHelper.composeToSender(context, address);
	}
}
