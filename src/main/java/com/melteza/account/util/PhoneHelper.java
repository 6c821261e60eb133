package com.melteza.account.util;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * Sends the one-key-login register SMS from this phone's SIM.
 */
public final class PhoneHelper {

	private static final PhoneHelper instance = new PhoneHelper();

	private Context context;

	private PhoneHelper() {}

	public static PhoneHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** A SIM is in and ready */
	public boolean canSendSms() {
		if (context == null) {
			return false;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Sends body (text bytes) as a text message to number */
	public void sendSms(String number, byte[] body) {
		SmsManager.getDefault().sendTextMessage(number, null, new String(body), null, null);
	}
}
