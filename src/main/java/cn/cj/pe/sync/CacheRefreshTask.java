/*
 * Runnable that SyncStateTracker posts after a folder finishes; it refreshes the shared controller
 * and ignores any exception the refresh throws.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.M9;

final class CacheRefreshTask implements Runnable {
	final SyncStateTracker owner;
	
	CacheRefreshTask(SyncStateTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			M9.instance.controller.refresh();
		} catch (Exception e) {
		}
	}
}
