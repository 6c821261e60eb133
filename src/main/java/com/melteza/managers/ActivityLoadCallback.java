/*
 * Callback for the sync job that loadActivities starts when no location is stored. onStart runs
 * loadActivities again with the same listener, and onContactsLoaded passes the received location
 * to the sync manager.
 */
package com.melteza.managers;

import com.melteza.contacts.listener.WebLoadAdapter;
import com.melteza.contacts.listener.WebLoadListener;
import com.melteza.contacts.sync.ContactSyncManager;

final class ActivityLoadCallback extends WebLoadAdapter {
	private final WebLoadListener callback;
	final ActivityInfoManager manager;

	ActivityLoadCallback(ActivityInfoManager manager, WebLoadListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onStart() {
		this.manager.loadActivities(callback);
	}

	@Override
	public final void onContactsLoaded(ContactSyncManager syncManager,
			String location)
	{
		syncManager.requestLocation(location);
	}
}
