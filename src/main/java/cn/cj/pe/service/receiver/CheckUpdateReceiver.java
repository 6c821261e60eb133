/*
 * Each broadcast received starts a background update check, but only when the check setting is on,
 * the last check is more than a day away in either direction, and the hour is 8 through 21. A
 * static retry counter shared by every instance is set back to 3 before each check.
 */
package cn.cj.pe.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import unnamed.DefaultUpdateListener;
import unnamed.Logger;
import unnamed.UpdateCheckTask;
import unnamed.DisplayUtil;
import unnamed.UpdateListener;

public class CheckUpdateReceiver extends BroadcastReceiver {
	private static final Logger LOG=Logger.getLogger("CheckUpdateReceiver");
	private static int retryCount = 3;
	private UpdateListener checkListener = new DefaultUpdateListener(this);

	public static UpdateListener getListener(CheckUpdateReceiver receiver) {
		return receiver.checkListener;
	}

	/**
	 * Uses post-decrement, so it returns the value before the decrease: 3, then 2, then 1.
	 */
	public static int decrementRetry() {
		return retryCount--;
	}

	public static int getRetryCount() {
		return retryCount;
	}

	private void checkUpdateIfDue() {
		long currentTimeMillis = System.currentTimeMillis();
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(currentTimeMillis);
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		// 每天最多检查一次，且只在 8 点到 21 点之间
		if ((Math.abs(currentTimeMillis - DisplayUtil.getLastUpdateCheckTime()) < 86400000L)
				|| !DisplayUtil.isUpdateCheckEnabled() || hour < 8 || hour > 21)
			return;
		printCurrentTime();
		// Resets the shared counter before the task starts, so each check that is due gets a fresh
		// set of retries.
		retryCount = 3;
		new UpdateCheckTask(this, null).start();
	}

	private void printCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.HOUR_OF_DAY);
		System.out.println(calendar.getTime().toString());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		checkUpdateIfDue();
	}
}
