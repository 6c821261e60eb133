/*
 * Runs one mail check of every account (the null account) per start request; when the check
 * reports done, it asks MailService to schedule the next one and stops itself.
 */
package cn.cj.pe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

/**
 * Runs one scheduled check of every account; when it is done the mail service schedules the
 * next one.
 */
public class PollService extends Service {
	static final String ACTION_START = "cn.cj.pe.service.PollService.start";
	static final String ACTION_STOP = "cn.cj.pe.service.PollService.stop";

	private boolean checking;

	public static void actionStop(Context context) {
		context.startService(new Intent(context, PollService.class).setAction(ACTION_STOP));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && ACTION_START.equals(intent.getAction())) {
			// checking is set before the check is queued, so a start during a check queues no
			// second one; onDone clears it.
			if (!checking) {
				checking = true;
				ListenerRegistry.getInstance(this).checkMail(this, null, false, false, new SyncListener() {
					@Override
					public void onDone() {
						checking = false;
						MailService.start(PollService.this);
						stopSelf();
					}
				});
			}
		} else if (!checking) {
			// Any other action, stop included, ends the service only when no check is running.
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
