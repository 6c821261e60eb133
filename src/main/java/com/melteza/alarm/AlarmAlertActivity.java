/*
 * Shows the reminder popup for one message when its alarm fires. It plays the alarm ringtone once
 * and vibrates once, unless these are turned off or quiet time applies. It looks up the message's
 * sender and subject in the email provider and shows a dialog with close, view and delay controls
 * that back presses and outside taps cannot dismiss. The three click listeners in this package
 * work on its package-visible fields directly. If the activity is destroyed while handled is still
 * false, onDestroy stops sound and vibration and snoozes the alarm one minute ahead.
 */
package com.melteza.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.VibratePatterns;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.FolderIds;

import com.melteza.protect.AppLockManager;

public class AlarmAlertActivity extends Activity {

    Context context;
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    AlertDialog alertDialog;
    String messageId;
    String folderName;
    String accountUuid;
    String remainText;
    /**
     * Set to true by each of the three button listeners and by onDestroy itself; while it is
     * false, destruction is treated as an unanswered alarm.
     */
    boolean handled = false;
    Account2 account;
    String topActivityName;
    private TextView caseView;
    private ImageView cancelView;
    private TextView senderView;
    private TextView subjectView;
    private Button checkButton;
    private Button delayButton;

    /**
     * 此activity需要根据当前的开发model进行声音或者震动处理
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        final Uri uri = Uri.parse(M9.getAlarmRingtoneUri());

        // Any failure while preparing the ringtone is only printed; the dialog is still shown,
        // just without sound.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);

            if (M9.isAlarmSoundEnabled() && !M9.isQuietTime())
                mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        vibrator = (Vibrator) M9.appContext.getSystemService(Context.VIBRATOR_SERVICE);// 获得震动系统服务

        if (M9.isAlarmVibrateEnabled() && !M9.isQuietTime()) {
            // A repeat index of -1 plays the vibration pattern once without repeating.
            vibrator.vibrate(VibratePatterns.getPattern(0, 8), -1);
        }

        Intent intent = getIntent();
        messageId = intent.getStringExtra("message_id");
        folderName = intent.getStringExtra("folder_name");
        accountUuid = intent.getStringExtra("account_uuid");
        topActivityName = intent.getStringExtra("top_activity_name");
        // These extras are put in by CallAlarmReceiver; message_id carries the message uid, which
        // is matched against the uid column together with the folder id.
        account = AccountManager.getInstance(this).getAccount(accountUuid);
        long folderId = FolderIds.getFolderId(account, folderName);
        String subject = null;
        String sender = null;

        final Uri messageUri = Uri.withAppendedPath(EmailProvider.CONTENT_URI,
                "account/" + accountUuid + "/messages");
        Cursor cursor = getContentResolver().query(messageUri, new String[] {"id", "folder_id", "sender_list", "subject", "root" }
                , "folder_id = ? and uid = ? ", new String[] { folderId + "", messageId }, null);
        if (cursor != null && cursor.moveToFirst()) {
            String senderAddresses = cursor.getString(cursor.getColumnIndex("sender_list"));
            // Senders are split on the literal ";[*]": with exactly two parts the second is shown,
            // otherwise the first, so "a;[*]b" shows "b" and a string without the separator is
            // shown whole.
            String[] array = senderAddresses.split(";\\[\\*\\]");
            sender = array.length == 2 ? array[1] : array[0];
            subject = cursor.getString(cursor.getColumnIndex("subject"));
        }
        cursor.close();
        // Empty when no alarm data is stored for this message.
        remainText = AlarmScheduler.getInstance(context).getRemainText(accountUuid, messageId);

        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View contentView = View.inflate(this, R.layout.kxw_alart_dialog, null);
            alertDialog = builder.create();
            alertDialog.setView(contentView, 0, 0, 0, 0);
            // Back presses and outside taps do not dismiss the dialog, leaving its buttons to end
            // it.
            alertDialog.setCancelable(false);

            caseView = (TextView) contentView.findViewById(R.id.alarm_case);
            caseView.setText(remainText);
            senderView = (TextView) contentView.findViewById(R.id.alarm_sender);
            senderView.setText(sender);
            subjectView = (TextView) contentView.findViewById(R.id.alarm_subject);
            subjectView.setText(subject);

            cancelView = (ImageView) contentView.findViewById(R.id.alarm_cancle);
            cancelView.setOnClickListener(new CancelClickListener(this));

            checkButton = (Button) contentView.findViewById(R.id.alarm_check);
            checkButton.setOnClickListener(new ViewMessageClickListener(this));

            delayButton = (Button) contentView.findViewById(R.id.alarm_delay);
            delayButton.setOnClickListener(new DelayClickListener(this));
        }

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // Reached when no button handled the alarm, for example when the screen is destroyed from
        // outside: the stored alarm is cleared and synced, then rescheduled one minute later with
        // the same note.
        if (handled == false) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }

            AlarmScheduler.getInstance(context).processAlarm(accountUuid, messageId, folderName);

            MessageReference reference = new MessageReference();
            reference.accountUuid = accountUuid;
            reference.uid = messageId;
            reference.folderName = folderName;
            // snooze must come after processAlarm, which removes the stored alarm; in the other
            // order the new key and data written by snooze would be deleted.
            AlarmScheduler.getInstance(this).snooze(this, reference, remainText);

            handled = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back only clears the stored alarm and syncs it; handled stays false, so if the
            // activity is then destroyed, onDestroy still snoozes it.
            AlarmScheduler.getInstance(context).processAlarm(accountUuid, messageId, folderName);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

		/*
		 * 判定应用是否需要加锁,如需要,需要在activity的onResume方法中调用AppLockManager的onAppResume方法
		 */
        AppLockManager.getInstance().onAppResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

		/*
		 * 判定应用是否需要加锁,如需要,需要在activity的onStop方法中调用AppLockManager的lockDelayed方法
		 */
        AppLockManager.getInstance().lockDelayed();
    }
}
