package com.melteza.contacts.activity;

final class ContactAppFragmentUpdater implements Runnable {
	final ContactAppFragment fragment;

	ContactAppFragmentUpdater(ContactAppFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Reloads the list first. The group tab shows the flat list; every other tab shows the expandable list.
	 */
	public final void run() {
		ContactAppFragment.reloadContacts(fragment);
		if (fragment.headTab.selectedTab == fragment.headTab.TAB_GROUP){
			fragment.showListView();
		}
		else{
			fragment.showExpListView();
		}
	}
}
