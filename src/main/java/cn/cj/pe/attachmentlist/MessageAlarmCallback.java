/*
 * Handles the result of the alarm date picker for the fragment's message. It marks the alarm in
 * AlarmScheduler, shows a toast only when no alarm record existed before, redraws the fragment's
 * icons, and closes the passed activity when there is one.
 */
package cn.cj.pe.attachmentlist;

import android.app.Activity;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.alarm.AlarmCallback;
import com.melteza.alarm.AlarmScheduler;
import com.melteza.util.ToastUtil;

final class MessageAlarmCallback implements AlarmCallback {

	/**
	 * Shared with the fragment; its context, account and message must already be set when the
	 * picker reports back.
	 */
	final MessageViewFragment fragment;

	MessageAlarmCallback(MessageViewFragment messageViewFragment) {
		fragment = messageViewFragment;
	}

	@Override
	public final void onAlarmChanged(Activity activity, boolean hasRecord) {

		AlarmScheduler.getInstance(fragment.context).markAlarm(
				fragment.account, fragment.message);

		if (!hasRecord) {
			ToastUtil.makeTextFromRes(fragment.context,
					R.string.messageView_flagAlarmOn,
					Toast.LENGTH_SHORT);
			ToastUtil.show();
		}
		fragment.refreshIcons(fragment.message);
		if (activity != null)
			activity.finish();
	}

}
