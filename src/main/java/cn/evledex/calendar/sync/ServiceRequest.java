package cn.evledex.calendar.sync;

/**
 * What a bound client may ask of the sync service.
 */
public interface ServiceRequest {

	/**
	 * Tells a client of ServiceManager when the service connects and disconnects.
	 */
	abstract class Callback {

		public abstract void onServiceConnected(ServiceRequest request);

		public void onServiceDisconnected(ServiceRequest request) {
		}
	}

	/** Runs a sync now, unless one is already running and another waiting. */
	void syncNow();

	/** The handler hears how each sync ends, until one of the same key replaces it. */
	void addSyncStatusHandler(SyncStatusHandler handler, String key);

	void removeSyncStatusHandler(String key);
}
