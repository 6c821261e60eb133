/*
 * A hub screen for notification settings. Its rows open sub-screens for the new-mail sound, the
 * alarm sound, quiet hours and the spoken-alert mode. Its switches control vibration, notification
 * and SMS notification. The static save helpers, used by the switch listener objects, write each
 * switch value to M9 and to the preferences together. onResume rebuilds every label and switch
 * from M9, so changes made on a sub-screen appear on return. The SMS switch gets a task object
 * built with the primary account's server name.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.NotifyMode;
import cn.cj.recipient.R;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.view.SettingRelativeLayout;
import com.melteza.view.SettingSelectLayout;

public class NotifySettingActivity extends ContactBaseActivity implements
        View.OnClickListener {

    protected String pageTitle;
    private SettingRelativeLayout lingxiSpeakItem;
    private SettingRelativeLayout noDisturbItem;
    private SettingSelectLayout vibrateSwitch;
    private SettingSelectLayout notifySwitch;
    private SettingRelativeLayout ringtoneItem;
    private SettingRelativeLayout alarmRingtoneItem;
    private NotifyMode notifyMode;
    SettingSelectLayout notifySmsSwitch;
    Account2 account;
    boolean notifySmsEnabled;

    /**
     * Single shared loading dialog. showProgressDialog replaces it, and onDestroy dismisses it.
     */
    Dialog progressDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotifySettingActivity.class));
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so only one is ever on screen.
     * Neither back nor an outside touch closes it.
     */
    static void showProgressDialog(NotifySettingActivity activity, Context context) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = new LoadingDialog(context, true, 0, R.string.setting);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }

    /**
     * The helpers all follow one pattern: set the value in M9, then commit it under the matching
     * preference key.
     */
    static void saveVibrate(NotifySettingActivity activity, boolean vibrate) {
        SharedPreferences.Editor editor = AccountManager.getInstance(activity).getPreferences().edit();
        M9.setVibrate(vibrate);
        editor.putBoolean("vibrate", vibrate);
        editor.commit();
    }

    static void saveNotify(NotifySettingActivity activity, boolean notify) {
        SharedPreferences.Editor editor = AccountManager.getInstance(activity).getPreferences().edit();
        M9.setNotify(notify);
        editor.putBoolean("notify", notify);
        editor.commit();
    }

    static void saveNotifySms(NotifySettingActivity activity, boolean notifySms) {
        SharedPreferences.Editor editor = AccountManager.getInstance(activity).getPreferences().edit();
        M9.setNotifySms(notifySms);
        editor.putBoolean("notifySms", notifySms);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lingxi_speak:
                LingxiActivity.launch(this);
                break;
            case R.id.ringtone:
                // With a null account no extras are sent. The sound screen opens as not logged in
                // and saves when it is left.
                NewEmailRmindActivity.start(this, null, "account_ringtone", false);
                break;
            case R.id.alarm_ringtone:
                NewEmailRmindActivity.start(this, null, "account_alarm_ringtone", false);
                break;
            case R.id.no_disturb_time:
                NoDisturbActivity.start(this);
                break;
            default:
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.notify_settings);

        initTitleBar(this, "提醒设置");
        hideSubmitButton();

        lingxiSpeakItem = (SettingRelativeLayout) findViewById(R.id.lingxi_speak);
        noDisturbItem = (SettingRelativeLayout) findViewById(R.id.no_disturb_time);
        ringtoneItem = (SettingRelativeLayout) findViewById(R.id.ringtone);
        alarmRingtoneItem = (SettingRelativeLayout) findViewById(R.id.alarm_ringtone);
        vibrateSwitch = (SettingSelectLayout) findViewById(R.id.is_vibrate2);
        notifySwitch = (SettingSelectLayout) findViewById(R.id.is_notify);
        notifySmsSwitch = (SettingSelectLayout) findViewById(R.id.is_notify_sms);

        noDisturbItem.setOnClickListener(this);
        ringtoneItem.setOnClickListener(this);
        alarmRingtoneItem.setOnClickListener(this);
        lingxiSpeakItem.setOnClickListener(this);

        vibrateSwitch.setOnClickSuccessListener(new NotifySettingFirstSwitchListener(this));
        notifySwitch.setOnClickSuccessListener(new NotifySettingSecondSwitchListener(this));

        AccountSetup.getInstance();
        // The server name of the primary account is given to the SMS switch task.
        account = AccountSetup.findPrimaryAccount(this);
        String domain = AccountSetup.getInstance().getServerName(
                account);
        notifySmsEnabled = M9.isNotifySms();
        notifySmsSwitch.setOnClickSuccessListener(new NotifySettingToggleTask(this, domain));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Switch states are refreshed here rather than in onCreate, so values changed elsewhere
        // are shown each time the screen returns.
        boolean isVibrate = M9.isVibrate();
        vibrateSwitch.setSelectedState(isVibrate, 2);
        boolean isNotify = M9.isNotify();
        notifySwitch.setSelectedState(isNotify, 2);
        notifySmsSwitch.setSelectedState(M9.isNotifySms(), 2);

        // A disabled sound shows the silent label. Otherwise the row shows the stored ringtone's
        // title, and if RingtoneManager cannot resolve it the previous label stays.
        if (!M9.isRingEnabled())
            ringtoneItem.setRightText("静音");
        else {
            String ringtoneString = M9.getRingtone();
            Uri ringtoneUri = Uri.parse(ringtoneString);
            if (ringtoneUri != null && RingtoneManager.getRingtone(this, ringtoneUri) != null) {
                String ringtoneTitle = RingtoneManager.getRingtone(this, ringtoneUri)
                        .getTitle(this);
                ringtoneItem.setRightText(ringtoneTitle);
            }
        }

        if (!M9.isAlarmRingEnabled())
            alarmRingtoneItem.setRightText("静音");
        else {
            String alarmRingtoneUri = M9.getAlarmRingtone();
            Uri alarmUri = Uri.parse(alarmRingtoneUri);
            if (alarmUri != null && RingtoneManager.getRingtone(this, alarmUri) != null) {
                String alarmRingtoneTitle = RingtoneManager.getRingtone(this, alarmUri).getTitle(
                        this);
                alarmRingtoneItem.setRightText(alarmRingtoneTitle);
            }
        }

        // Uses the same decoding as NoDisturbActivity: off, "08:00" for night only, anything else
        // for all day. All-day mode hides the sound row and the vibrate switch.
        if (!M9.isQuietTimeEnabled()) {
            ringtoneItem.setVisibility(View.VISIBLE);
            vibrateSwitch.setVisibility(View.VISIBLE);
            noDisturbItem.setRightText("关闭");
        } else if (M9.getQuietTimeEnds().equals("08:00")) {
            ringtoneItem.setVisibility(View.VISIBLE);
            vibrateSwitch.setVisibility(View.VISIBLE);
            noDisturbItem.setRightText("只在夜间开启");
        } else {
            ringtoneItem.setVisibility(View.GONE);
            vibrateSwitch.setVisibility(View.GONE);
            noDisturbItem.setRightText("全天开启");
        }

        notifyMode = M9.getNotifyMode();
        // Each NotifyMode constant maps to its own label for the spoken-alert row.
        switch (notifyMode) {
            case CLOSE:
                lingxiSpeakItem.setRightText("关闭");
                break;
            case ONLY_NEW_EMAIL:
                lingxiSpeakItem.setRightText("仅提示新邮件封数");
                break;
            case SENDER_SPEAK:
                lingxiSpeakItem.setRightText("提示发件人");
                break;
            case SUBJECT_AND_SENDER_SPEAK:
                lingxiSpeakItem.setRightText("提示主题和发件人");
                break;
            case SUBJECT_SPEAK:
                lingxiSpeakItem.setRightText("提示主题");
                break;
        }

    }
}
