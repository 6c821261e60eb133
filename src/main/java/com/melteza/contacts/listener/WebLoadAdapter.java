/*
 * Empty implementation of all five WebLoadListener callbacks, letting a subclass override only the
 * ones it needs while the others silently do nothing.
 */
package com.melteza.contacts.listener;

import com.melteza.contacts.sync.ContactSyncManager;

public class WebLoadAdapter implements WebLoadListener {

	@Override
	public void onStart() {
		
	}

	@Override
	public void onMessage(String result, String message) {
		
	}

	@Override
	public void onContactsLoaded(ContactSyncManager manager, String message) {
		
	}

	@Override
	public void onResult(boolean result) {
		
	}

	@Override
	public void onError(String msg) {
		
	}

}
