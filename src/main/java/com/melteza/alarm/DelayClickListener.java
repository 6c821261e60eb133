/*
 * Delay control of the alarm dialog: stops sound and vibration, clears the fired alarm, and opens
 * a date picker prefilled with its note so a new time can be chosen for the same message.
 */
package com.melteza.alarm;

import android.view.View;

import cn.cj.pe.activity.MessageReference;

import com.melteza.util.NetworkUtil;

final class DelayClickListener implements View.OnClickListener {
    final AlarmAlertActivity alarmActivity;

    DelayClickListener(AlarmAlertActivity alarmAlertActivity) {
        alarmActivity = alarmAlertActivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtil.isFastDoubleClick())
            return;

        if (alarmActivity.mediaPlayer != null) {
            alarmActivity.mediaPlayer.release();
            alarmActivity.mediaPlayer = null;
        }
        if (alarmActivity.vibrator != null) {
            alarmActivity.vibrator.cancel();
            alarmActivity.vibrator = null;
        }
        // The old record is removed first; a time picked afterwards goes through onDateSet and
        // scheduleAlarm to store a fresh one.
        AlarmScheduler.getInstance(alarmActivity.context).processAlarm(alarmActivity.accountUuid, alarmActivity.messageId, alarmActivity.folderName);

        MessageReference msgRef = new MessageReference();
        msgRef.accountUuid = alarmActivity.accountUuid;
        msgRef.uid = alarmActivity.messageId;
        msgRef.folderName = alarmActivity.folderName;

        AlarmScheduler.getInstance(alarmActivity).showDatePickerWithText(alarmActivity, msgRef, alarmActivity.remainText);
        // The activity is not finished here, since the picker was built on it; handled keeps
        // onDestroy from snoozing later.
        alarmActivity.handled = true;
    }
}
