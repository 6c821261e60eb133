/*
 * Passes adapter data events on to a HorizontalListView. A change marks the data as changed while
 * holding the view's lock, and an invalidation resets the view. Both then force a redraw and a new
 * layout.
 */
package com.melteza.filepicker;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	ListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onChanged() {
		synchronized (this.listView) {
			HorizontalListView.markDataChanged(this.listView);
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
