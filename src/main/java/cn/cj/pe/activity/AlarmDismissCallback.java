/*
 * Handles an alarm change for the message shown in a MessageViewActivity. It marks that message's
 * alarm for the viewed account through the shared AlarmScheduler, refreshes the activity's icons
 * afterwards, and finishes the passed activity.
 */
package cn.cj.pe.activity;

import android.app.Activity;

import com.melteza.alarm.AlarmCallback;
import com.melteza.alarm.AlarmScheduler;

final class AlarmDismissCallback implements AlarmCallback {

	final MessageViewActivity viewActivity;

	AlarmDismissCallback(MessageViewActivity viewActivity) {
		this.viewActivity = viewActivity;
	}

	@Override
	public final void onAlarmChanged(Activity activity, boolean isSnooze) {
		AlarmScheduler
				.getInstance(this.viewActivity.context).markAlarm(
						this.viewActivity.account,
						this.viewActivity.message);
		this.viewActivity
				.updateIcons(this.viewActivity.message);
		// The callback may receive no activity; only a non-null one is finished.
		if (activity != null) {
			activity.finish();
		}
	}
}
