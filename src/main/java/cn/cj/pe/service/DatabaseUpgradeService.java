package cn.cj.pe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;

/**
 * Brings the accounts' local stores to the current schema: opening a store upgrades it. Tells
 * the waiting screen which account it is at ("DatabaseUpgradeService.upgradeProgress", with
 * "account_uuid") and when all are done ("DatabaseUpgradeService.upgradeComplete").
 */
public class DatabaseUpgradeService extends Service {
	public static final String ACTION_UPGRADE_PROGRESS = "DatabaseUpgradeService.upgradeProgress";
	public static final String ACTION_UPGRADE_COMPLETE = "DatabaseUpgradeService.upgradeComplete";

	private boolean running;

	public static void startService(Context context) {
		context.startService(new Intent(context, DatabaseUpgradeService.class));
	}

	public static void start(Context context) {
		startService(context);
	}

	public static void startUpgrade(Context context) {
		startService(context);
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					upgradeDatabases();
					stopSelf();
				}
			}, "DatabaseUpgradeService").start();
		}
		return START_NOT_STICKY;
	}

	void upgradeDatabases() {
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
		for (Account2 account : AccountManager.getInstance(this).getAccounts()) {
			broadcasts.sendBroadcast(new Intent(ACTION_UPGRADE_PROGRESS).putExtra("account_uuid", account.getUuid()));
			try {
				account.getLocalStore();
			} catch (Exception e) {
				// the store of this account stays as it is; the others are still upgraded
			}
		}
		M9.setDatabasesUpToDate();
		broadcasts.sendBroadcast(new Intent(ACTION_UPGRADE_COMPLETE));
		running = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
