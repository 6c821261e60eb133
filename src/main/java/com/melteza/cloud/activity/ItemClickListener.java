/*
 * Forwards list item taps to the fragment's doClick with mode 2, but ignores them while actionBar
 * is shown, as it is during loads.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	ItemClickListener(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		if (!this.fragment.actionBar.isShown()) {
			this.fragment.doClick(view, position, 2);
		}
	}
}
