/*
 * Handles the calendar SDK's login result. Success resets the shared retry counter to 0. An error
 * schedules a LoginRetryTask one second later while fewer than 30 attempts have been counted; the
 * counter is increased in CalendarManager.login.
 */
package com.melteza.managers;

import android.content.Context;

import cn.cj.recipient.M9;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.net.model.response.UserLoginAuthResponse;

final class CalendarAuthListener implements
		CalendarSDK.UserLoginAuthListener {
	private final Context context;
	final CalendarManager manager;

	CalendarAuthListener(CalendarManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void onAuthError(String s1, String s2) {
		if (CalendarManager.loginRetryCount < 30)
			M9.handler.postDelayed(new LoginRetryTask(this, this.context), 1000L);
	}

	@Override
	public final void onAuthSuccess(UserLoginAuthResponse response) {
		CalendarManager.loginRetryCount = 0;
	}
}
