/*
 * Gives the inherited schedule detail screen the same app-lock hooks: resume reports to
 * AppLockManager after the base resume, and stop requests a delayed lock.
 */
package com.melteza.managers.activity;

import cn.evledex.calendar.ui.ScheduleDetailActivity;

import com.melteza.protect.AppLockManager;

public class CalenderDetailActivity extends ScheduleDetailActivity {

	@Override
	protected void onResume() {
		super.onResume();
		AppLockManager.getInstance().onAppResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLockManager.getInstance().lockDelayed();
	}
}
