/*
 * Serves bound clients by forwarding: syncNow goes to the service's executeJob, and handler
 * registration goes to the SyncJob singleton obtained with the service as context.
 */
package cn.evledex.calendar.sync;

import android.os.Binder;

/**
 * The sync service's binder; clients in this process call it directly.
 */
public class ServiceRequestHandler extends Binder implements ServiceRequest {

	private final SyncService mService;

	public ServiceRequestHandler(SyncService service) {
		mService = service;
	}

	@Override
	public void syncNow() {
		mService.executeJob();
	}

	@Override
	public void addSyncStatusHandler(SyncStatusHandler handler, String key) {
		SyncJob.getInstance(mService).addSyncStatusHandler(handler, key);
	}

	@Override
	public void removeSyncStatusHandler(String key) {
		SyncJob.getInstance(mService).removeSyncStatusHandler(key);
	}
}
