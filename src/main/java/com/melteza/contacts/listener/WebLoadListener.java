/*
 * Callbacks for a web contact load: start, text messages, loaded contacts along with their sync
 * manager, a boolean outcome and an error text.
 */
package com.melteza.contacts.listener;

import com.melteza.contacts.sync.ContactSyncManager;

public interface WebLoadListener {
	public void onStart();
	public void onMessage(String result, String message);
	public void onContactsLoaded(ContactSyncManager manager, String message);
	public void onResult(boolean result);
	public void onError(String msg);
}
