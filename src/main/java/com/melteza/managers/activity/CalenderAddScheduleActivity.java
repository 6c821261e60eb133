/*
 * Adds app-lock handling to the inherited add-schedule screen: resuming reports to AppLockManager,
 * and stopping asks it to lock after a delay.
 */
package com.melteza.managers.activity;

import cn.evledex.calendar.ui.AddScheduleActivity;

import com.melteza.protect.AppLockManager;

public class CalenderAddScheduleActivity extends AddScheduleActivity {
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
