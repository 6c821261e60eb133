/*
 * Handles a refresh gesture by ending the pull indicator right away and only then asking the owner
 * to reload its messages, so the indicator is gone before the reload begins.
 */
package cn.cj.pe.attachmentlist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;

final class PullRefreshListener implements OnRefreshListener<CustomDurationSwipeListView> {
	final MessageListFragment owner;

	PullRefreshListener(MessageListFragment messageListFragment) {
		super();
		this.owner = messageListFragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<CustomDurationSwipeListView> refreshView) {
		owner.pullToRefresh.onRefreshComplete();
		owner.reloadMessages();
	}
}
