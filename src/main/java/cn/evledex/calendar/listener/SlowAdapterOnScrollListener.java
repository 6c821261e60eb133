package cn.evledex.calendar.listener;

import android.widget.AbsListView;

import cn.evledex.calendar.adapter.SlowBaseAdapter;
import cn.evledex.calendar.ui.widget.ScrollSlidingUpPanelLayout;

/**
 * Tells a SlowBaseAdapter when its list flings and when it rests (rebinding the visible rows
 * then), and tells the sliding panel whether the list is scrolled to its top.
 */
public class SlowAdapterOnScrollListener implements AbsListView.OnScrollListener {

	private final SlowBaseAdapter mAdapter;
	private ScrollSlidingUpPanelLayout mPanelLayout;

	public SlowAdapterOnScrollListener(SlowBaseAdapter adapter) {
		mAdapter = adapter;
	}

	public void setScrollSlidingUpPanelLayout(ScrollSlidingUpPanelLayout panelLayout) {
		mPanelLayout = panelLayout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean busy = scrollState == SCROLL_STATE_FLING;
		int first = view.getFirstVisiblePosition();
		for (int i = 0; i < view.getChildCount(); i++) {
			int position = first + i;
			if (position < mAdapter.getCount()) {
				if (busy) {
					mAdapter.bindScrollView(view.getChildAt(i), mAdapter.getItem(position));
				} else {
					mAdapter.bindScrollIdleView(view.getChildAt(i), mAdapter.getItem(position));
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mPanelLayout != null) {
			boolean atTop = firstVisibleItem == 0
					&& (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= 0);
			mPanelLayout.setScrollableViewAtTop(atTop);
		}
	}
}
