/*
 * Runnable that loadInBackground runs on a new thread. It loads contacts into the singleton's
 * remote list, then loads and saves the groups, then loads the display groups and hands them to
 * fillDisplayGroups. These steps run in that order on one thread and return nothing.
 */
package com.melteza.contacts.cache;

import android.content.Context;

import java.util.ArrayList;

final class ContactsLoadTask implements Runnable {
	private final Context context;
	final com.melteza.contacts.cache.ContactCache cache;

	ContactsLoadTask(com.melteza.contacts.cache.ContactCache cache, Context context) {
		this.cache = cache;
		this.context = context;
	}

	@Override
	public final void run() {
		ArrayList contacts = ContactDataManager.loadContacts(context);
		ContactCache.getInstance().setRemoteContacts(contacts);
		ArrayList groups = ContactDataManager.loadGroups(context);
		ContactDataManager.saveGroups(groups);
		ArrayList displaygroups = ContactDataManager
				.loadDisplayGroups();
		ContactDataManager.fillDisplayGroups(displaygroups);
	}
}
