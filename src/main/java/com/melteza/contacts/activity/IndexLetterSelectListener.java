/*
 * Passes a letter chosen on the side index to three views of the fragment: the index bar marks it,
 * the letter overlay shows it and the list jumps to it.
 */
package com.melteza.contacts.activity;

import com.melteza.contacts.indexListView.view.IndexLetterListener;

/**
 * 右侧字母监听
 */
final class IndexLetterSelectListener implements IndexLetterListener {
	final ContactAppFragment fragment;

	IndexLetterSelectListener(ContactAppFragment contactappfragment) {
		fragment = contactappfragment;
	}

	@Override
	public final void onLetterSelected(String letter) {
		fragment.indexBar.setIndexWordPosition(letter);
		fragment.expIndexView.showLetter(letter);
		fragment.listView.setSelection(letter);
	}
}
