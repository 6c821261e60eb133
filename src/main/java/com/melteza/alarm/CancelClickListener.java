/*
 * Close control of the alarm dialog: ends the alarm without snoozing it.
 */
package com.melteza.alarm;

import android.view.View;

import com.melteza.util.NetworkUtil;

final class CancelClickListener implements View.OnClickListener {
    final AlarmAlertActivity alarmActivity;

    CancelClickListener(AlarmAlertActivity alarmAlertActivity) {
        alarmActivity = alarmAlertActivity;
    }

    @Override
    public final void onClick(View view) {
        // A tap that the double-click check rejects does nothing.
        if (NetworkUtil.isFastDoubleClick())
            return;

        if (alarmActivity.alertDialog != null) {
            // The record is cleared and synced before finish(); handled is set afterwards, which
            // still keeps onDestroy from snoozing because finish() only schedules destruction.
            AlarmScheduler.getInstance(alarmActivity.context).processAlarm(alarmActivity.accountUuid, alarmActivity.messageId, alarmActivity.folderName);
            alarmActivity.finish();

            if (alarmActivity.mediaPlayer != null) {
                alarmActivity.mediaPlayer.release();
                alarmActivity.mediaPlayer = null;
            }

            if (alarmActivity.vibrator != null) {
                alarmActivity.vibrator.cancel();
                alarmActivity.vibrator = null;
            }
        }

        alarmActivity.alertDialog = null;
        alarmActivity.handled = true;
        return;
    }
}
