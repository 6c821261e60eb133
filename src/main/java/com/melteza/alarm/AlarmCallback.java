/*
 * Called by AlarmScheduler after an alarm is set; isSnooze is true for snoozes.
 */
package com.melteza.alarm;

import android.app.Activity;

public interface AlarmCallback {
    public void onAlarmChanged(Activity activity, boolean isSnooze);
}
