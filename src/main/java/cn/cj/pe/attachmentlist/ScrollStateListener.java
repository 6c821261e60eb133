/*
 * Tracks the list's scroll state in the owner and redraws the adapter when a fling comes to rest.
 */
package cn.cj.pe.attachmentlist;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
	final MessageListFragment	owner;

	ScrollStateListener(MessageListFragment messageListFragment) {
		
		this.owner = messageListFragment;
	}

	@Override
	public final void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Must read the stored state before it is overwritten below; a move from fling straight to
		// idle triggers the redraw.
		if (owner.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			owner.adapter.notifyDataSetChanged();
		}
		owner.scrollState = scrollState;
	}
}
