package cn.cj.pe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

/**
 * Schedules the automatic mail checks: the next check falls after the shortest check interval of
 * the enabled accounts (in minutes; push and manual accounts are not polled). PollService runs
 * the check when the alarm fires, then asks for the next one.
 */
public class MailService extends Service {
	static final String ACTION_RESET = "cn.cj.pe.service.MailService.reset";
	static final String ACTION_CANCEL = "cn.cj.pe.service.MailService.cancel";

	public static void start(Context context) {
		actionReset(context, null);
	}

	public static void actionReset(Context context, Integer wakeLockId) {
		context.startService(new Intent(context, MailService.class).setAction(ACTION_RESET));
	}

	public static void actionCancel(Context context, Integer wakeLockId) {
		context.startService(new Intent(context, MailService.class).setAction(ACTION_CANCEL));
	}

	/** Checks every account now (new mail was pushed). */
	public static void checkNow(Context context) {
		context.startService(new Intent(context, PollService.class).setAction(PollService.ACTION_START));
	}

	/** Minutes to the next check, or -1 when no account is polled. */
	static int nextCheckMinutes(Context context) {
		int shortest = -1;
		for (Account2 account : AccountManager.getInstance(context).getAccounts()) {
			int interval = account.getCheckInterval();
			if (account.isEnabled() && interval > 0 && (shortest < 0 || interval < shortest)) {
				shortest = interval;
			}
		}
		return shortest;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? ACTION_RESET : intent.getAction();
		int minutes = nextCheckMinutes(this);
		if (ACTION_CANCEL.equals(action) || minutes < 0) {
			BootReceiver.cancelAlarms(this);
		} else {
			BootReceiver.scheduleIntent(this, System.currentTimeMillis() + minutes * 60000L,
					new Intent(this, PollService.class).setAction(PollService.ACTION_START));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
