/*
 * Reacts to pull gestures on the message list: when the state becomes PULL_TO_REFRESH it closes
 * any swiped-open rows so none stay open while the list refreshes; other states and directions are
 * ignored.
 */
package cn.cj.pe.attachmentlist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;

final class PullEventListener implements OnPullEventListener<CustomDurationSwipeListView> {
	final MessageListFragment owner;

	PullEventListener(MessageListFragment messageListFragment) {
		super();
		this.owner = messageListFragment;
	}

	@Override
	public final void onPullEvent(PullToRefreshBase<CustomDurationSwipeListView> refreshView, State state, Mode direction) {
		if (state == State.PULL_TO_REFRESH) {
			owner.listView.closeOpenedItems();
			owner.adapter.getCount();
			owner.listView.getLastVisiblePosition();
		}
	}
}
