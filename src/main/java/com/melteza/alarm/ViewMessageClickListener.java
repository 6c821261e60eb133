/*
 * View control of the alarm dialog: clears the fired alarm, stops sound and vibration, makes the
 * alarm's account the default, and opens the message. If MessageList or the alarm screen itself
 * was on top when the alarm fired, the message opens through MessageList.actionDisplayMessage.
 * Otherwise LaunchActivity starts in a new task with the reference and a flag asking it to go to
 * the message view.
 */
package com.melteza.alarm;

import android.content.Intent;
import android.view.View;

import cn.cj.recipient.AccountManager;
import cn.cj.pe.activity.MessageList;
import cn.cj.pe.activity.MessageReference;

import com.melteza.about.LaunchActivity;
import com.melteza.util.NetworkUtil;

final class ViewMessageClickListener implements View.OnClickListener {
    final AlarmAlertActivity alarmActivity;

    ViewMessageClickListener(AlarmAlertActivity alarmAlertActivity) {
        alarmActivity = alarmAlertActivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtil.isFastDoubleClick())
            return;

        AlarmScheduler.getInstance(alarmActivity.context).processAlarm(alarmActivity.accountUuid, alarmActivity.messageId, alarmActivity.folderName);

        if (alarmActivity.mediaPlayer != null) {
            alarmActivity.mediaPlayer.release();
            alarmActivity.mediaPlayer = null;
        }
        if (alarmActivity.vibrator != null) {
            alarmActivity.vibrator.cancel();
            alarmActivity.vibrator = null;
        }
        AccountManager.getInstance(alarmActivity).setDefaultAccount(alarmActivity.account);

        MessageReference msgRef = new MessageReference();
        msgRef.accountUuid = alarmActivity.accountUuid;
        msgRef.uid = alarmActivity.messageId;
        msgRef.folderName = alarmActivity.folderName;

        // topActivityName comes from CallAlarmReceiver; these are full class names compared as
        // strings, so renaming either class sends every case through LaunchActivity.
        if ("cn.cj.pe.activity.MessageList".equals(alarmActivity.topActivityName)
                || "com.melteza.alarm.AlarmAlertActivity".equals(alarmActivity.topActivityName)) {
            MessageList.actionDisplayMessage(alarmActivity.context, msgRef);
        } else {
            Intent actIntent = new Intent(alarmActivity, LaunchActivity.class);
            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actIntent.putExtra("message_reference", msgRef);
            actIntent.putExtra("is_alarm_to_messageView", true);
            alarmActivity.startActivity(actIntent);
        }
        // handled is set before finish() so the later onDestroy does not snooze a message the user
        // chose to view.
        alarmActivity.handled = true;
        alarmActivity.finish();
    }
}
