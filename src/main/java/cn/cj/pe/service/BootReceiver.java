package cn.cj.pe.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires the services' scheduled intents: an alarm brings the intent here and it is started as a
 * service. One alarm is kept; scheduling another replaces it.
 */
public class BootReceiver extends BroadcastReceiver {
	static final String FIRE_INTENT = "cn.cj.pe.service.BootReceiver.fireIntent";
	static final String EXTRA_INTENT = "intent";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FIRE_INTENT.equals(intent.getAction())) {
			Intent alarmed = intent.getParcelableExtra(EXTRA_INTENT);
			if (alarmed != null) context.startService(alarmed);
		}
	}

	private static PendingIntent alarmIntent(Context context, Intent intent) {
		Intent fire = new Intent(context, BootReceiver.class).setAction(FIRE_INTENT);
		if (intent != null) fire.putExtra(EXTRA_INTENT, intent);
		return PendingIntent.getBroadcast(context, 0, fire,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Starts the service intent at the time (milliseconds), replacing the alarm set before. */
	public static void scheduleIntent(Context context, long atTime, Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, atTime, alarmIntent(context, intent));
	}

	public static void cancelAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent(context, null));
	}
}
