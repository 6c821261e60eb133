/*
 * Chooses one of three quiet-time options: all day, only at night, or off. The choice is held in
 * two fields. quietEnabled false means off. When enabled, an end time of "08:00" means night only,
 * and any other end time (set to "22:00") means all day. onCreate decodes the stored values into
 * one selected row. The static enable and disable helpers, which receive the activity from the row
 * listeners, set the two fields and move the selection. Both the back button and the back key save
 * the fields to M9 and the preferences.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.util.NetworkUtil;
import com.melteza.view.SettingSelectLayout;

public class NoDisturbActivity extends ContactBaseActivity implements
        View.OnClickListener {
    boolean isNightModeOn = true;
    private SettingSelectLayout allDayLayout;
    private SettingSelectLayout onlyNightLayout;
    private SettingSelectLayout closeLayout;
    boolean isStartTimeSet = true;

    /**
     * Clears all three rows so that exactly one can be selected next.
     */
    final void refreshLayouts() {
        allDayLayout.setSelectedState(false, 1);
        onlyNightLayout.setSelectedState(false, 1);
        closeLayout.setSelectedState(false, 1);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NoDisturbActivity.class));
    }

    /**
     * "22:00" serves only to differ from "08:00", which is how onCreate and the notification
     * settings screen recognise all-day mode.
     */
    static void enableAllDay(NoDisturbActivity activity) {
        activity.quietEnabled = true;
        activity.quietEndTime = "22:00";
        activity.refreshLayouts();
        activity.allDayLayout.setSelectedState(true, 1);
    }

    static void enableOnlyNight(NoDisturbActivity activity) {
        activity.quietEnabled = true;
        activity.quietEndTime = "08:00";
        activity.refreshLayouts();
        activity.onlyNightLayout.setSelectedState(true, 1);
    }

    /**
     * The end time is reset to "08:00", but quietEnabled false takes precedence, so this reads as
     * off.
     */
    static void disableQuietTime(NoDisturbActivity activity) {
        activity.quietEnabled = false;
        activity.quietEndTime = "08:00";
        activity.refreshLayouts();
        activity.closeLayout.setSelectedState(true, 1);
    }

    boolean quietEnabled;
    String quietEndTime;

    /**
     * Writes the same two values to M9's in-memory settings and to the preferences. Both stores
     * must agree, because other screens read M9.
     */
    private void saveSettings() {
        M9.setQuietTimeEnabled(quietEnabled);
        M9.setQuietTimeEnds(quietEndTime);

        SharedPreferences.Editor editor = AccountManager.getInstance(this).getPreferences().edit();
        editor.putString("quietTimeEnds", quietEndTime);
        editor.putBoolean("quietTimeEnabled", quietEnabled);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.hjl_btn_local_contact_back:
                saveSettings();
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kxw_no_disturb);

        initTitleBar(this, "免打扰时段");
        hideSubmitButton();

        allDayLayout = (SettingSelectLayout) findViewById(R.id.all_day);
        onlyNightLayout = (SettingSelectLayout) findViewById(R.id.only_night);
        closeLayout = (SettingSelectLayout) findViewById(R.id.close);

        quietEnabled = M9.isQuietTimeEnabled();
        quietEndTime = M9.getQuietTimeEnds();

        if (!quietEnabled) {
            refreshLayouts();
            closeLayout.setSelectedState(true, 1);
        } else if (quietEndTime.equals("08:00")) {
            refreshLayouts();
            onlyNightLayout.setSelectedState(true, 1);
        } else {
            refreshLayouts();
            allDayLayout.setSelectedState(true, 1);
        }

        allDayLayout.setOnClickSuccessListener(new NoDisturbSwitchListener(this));
        onlyNightLayout.setOnClickSuccessListener(new NoDisturbSecondSwitchListener(this));
        closeLayout.setOnClickSuccessListener(new NoDisturbThirdSwitchListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves, then lets the default handling finish the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            saveSettings();

        return super.onKeyDown(keyCode, event);
    }

}
