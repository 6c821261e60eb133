/*
 * Uses AlarmManager to check an account for new mail. The PendingIntent from checkIntent is used
 * both to start a repeating alarm and to cancel it, and it matches because the action, target
 * class and request code stay the same for each account.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.PeApplication;
import cn.cj.pe.service.receiver.PeBroadcastReceiver;

/**
 * Checks an account for new mail at its receive frequency: an alarm hands
 * "cj.pe.action.CHECK_NEW_MAIL" with the account id to PeBroadcastReceiver.
 */
public class RecvScheduler {
    static PendingIntent checkIntent(Context context, long accountId) {
        Intent intent = new Intent("cj.pe.action.CHECK_NEW_MAIL");
        intent.setClass(context, PeBroadcastReceiver.class);
        intent.putExtra("account_id", accountId);
        // The account id, cut to an int, is the request code, so each account gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        return PendingIntent.getBroadcast(context, (int) accountId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The first check after delayMinutes, then one every frequency minutes. */
    public static void schedule(long accountId, int delayMinutes) {
        Context context = PeApplication.appContext;
        int minutes = AccountFlags.getRecvFrequency(context.getContentResolver(), accountId);
        // A frequency of 0 or less schedules nothing and leaves any alarm that already exists
        // untouched.
        if (minutes <= 0) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The long factors keep the arithmetic out of int overflow. For example, 15 minutes gives
        // 900000 ms.
        long interval = minutes * 60L * 1000L;
        // RTC_WAKEUP wakes the device. Setting the alarm again with the same PendingIntent
        // replaces the earlier alarm; a delay of 5 gives a first check 300000 ms from now.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMinutes * 60L * 1000L, interval,
                checkIntent(context, accountId));
    }

    public static void cancel(long accountId) {
        Context context = PeApplication.appContext;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(checkIntent(context, accountId));
    }
}
