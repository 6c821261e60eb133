/*
 * Starts or stops the IP push connection through intents, and keeps the service alive while push
 * runs.
 */
package cn.cj.pe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.cj.pe.ippush.IPPushService;

/**
 * Keeps the IP push connection running while push is on.
 */
public class PushService extends Service {
	static final String ACTION_START = "cn.cj.pe.service.PushService.start";
	static final String ACTION_STOP = "cn.cj.pe.service.PushService.stop";

	public static void actionStart(Context context) {
		context.startService(new Intent(context, PushService.class).setAction(ACTION_START));
	}

	public static void actionStop(Context context) {
		context.startService(new Intent(context, PushService.class).setAction(ACTION_STOP));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || ACTION_START.equals(intent.getAction())) {
			IPPushService.refresh();
			// START_STICKY lets the system recreate a killed service with a null intent, which the
			// check above treats as a start.
			return START_STICKY;
		}
		IPPushService.stop();
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stopping here too ends the connection however the service is destroyed.
		IPPushService.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
