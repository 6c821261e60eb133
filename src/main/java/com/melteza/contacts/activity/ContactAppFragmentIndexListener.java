/*
 * When a word is picked from the index, this hides the expandable index view at once and moves the
 * flat list's selection to that word.
 */
package com.melteza.contacts.activity;

import com.melteza.contacts.indexListView.view.IndexWordListener;

final class ContactAppFragmentIndexListener implements IndexWordListener {
	final ContactAppFragment fragment;

	ContactAppFragmentIndexListener(ContactAppFragment fragment) {
		this.fragment = fragment;
	}

	public final void onWordSelected(String word) {
		this.fragment.expIndexView.hideNow();
		fragment.listView.setSelection(word);
	}
}
