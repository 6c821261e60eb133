package com.melteza.managers;

import android.content.Context;

import cn.cj.recipient.M9;

/**
 * Keeps the time of the last mail sync; sign-out sets it back to 0.
 */
public final class SyncManager {
	private static SyncManager instance;

	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	public void setLastSyncTime(long time) {
		M9.appContext.getSharedPreferences("SyncManager", Context.MODE_PRIVATE).edit().putLong("lastSyncTime", time).commit();
	}
}
