/*
 * Callback for the sync job that CalendarManager starts when no ssoid is stored. Success passes
 * the ssoid to the sync manager, and an error calls loginWithSsoid again with the received string
 * as the account.
 */
package com.melteza.managers;

import android.content.Context;

import com.melteza.contacts.listener.WebLoadAdapter;
import com.melteza.contacts.sync.ContactSyncManager;

final class CalendarLoginCallback extends WebLoadAdapter {
	private final Context context;
	final CalendarManager manager;

	CalendarLoginCallback(CalendarManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void onContactsLoaded(ContactSyncManager syncManager, String ssoId) {
		syncManager.onSuccess(ssoId);
	}

	@Override
	public final void onError(String ssoId) {
		this.manager.loginWithSsoid(this.context, ssoId);
	}
}
