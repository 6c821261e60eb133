/*
 * Shows the SearchBox clear button while the text is non-empty and hides it when empty.
 */
package com.huawei.tep.widget;

import android.view.View;

import com.huawei.tep.text.SimpleTextWatcher;

class Watcher extends SimpleTextWatcher {
	final SearchBox owner;

	Watcher(SearchBox view) {
		super();
		this.owner = view;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the resulting length matters; start, before and count are ignored.
		if (s.length() != 0) {
			owner.mClearButton.setVisibility(View.VISIBLE);
		} else {
			owner.mClearButton.setVisibility(View.INVISIBLE);
		}
	}
};
