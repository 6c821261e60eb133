package com.huawei.tep.component.image;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * Sets the ListViewAddOn to cache-only loading while the list scrolls. When scrolling stops, it
 * refreshes the adapter so rows can load their images.
 */
public class ImageOnScrollListener implements OnScrollListener {

	private static final String TAG = "ImageOnScrollListener";

	static final Class<?>[] INT_CLASS = new Class<?>[] { Integer.TYPE };

	ListView listView;

	private ListViewAddOn addOn;

	public ImageOnScrollListener(ListView listView, ListViewAddOn addOn) {
		this.listView = listView;
		this.addOn = addOn;
	}

	private Runnable getWatcherRunnable() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread and samples the first visible position every 200 ms. The
				// fling counts as over once two samples match.
				int currPosition = listView.getFirstVisiblePosition();
				int prevPosition;

				// Wait until the first visible position stops changing.
				do {
					prevPosition = currPosition;
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						break;
					}

					currPosition = listView.getFirstVisiblePosition();
				} while (currPosition != prevPosition);

				Handler handler = listView.getHandler();
				if (handler != null) {
					// Reports SCROLL_STATE_IDLE on the UI thread through the hidden
					// AbsListView.reportScrollStateChange method.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								Method method = AbsListView.class.getDeclaredMethod(
										"reportScrollStateChange", INT_CLASS);
								method.setAccessible(true);
								method.invoke(listView, OnScrollListener.SCROLL_STATE_IDLE);
							} catch (Exception e) {
								// The hidden method may be unavailable; ignore.
							}
						}
					});
				}
			}
		};
		return runnable;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// User is scrolling the list at the moment.
			addOn.setCacheOnly(true);

			// Create and start a watcher thread to check
			// whether the scrolling has finished.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				// Only a fling starts a watcher thread.
				new Thread(getWatcherRunnable()).start();
			}
		} else {
			addOn.setCacheOnly(false);

			// Check if there is WrapperAdapter used by
			// ListView, caused by HeaderView/FooterView adding.
			boolean hasWrapper = listView.getHeaderViewsCount() > 0
					|| listView.getFooterViewsCount() > 0;

			// With header or footer views, the list's adapter is a HeaderViewListAdapter. The
			// wrapped adapter must be taken out before the BaseAdapter cast.
			BaseAdapter adapter = null;
			if (!hasWrapper) {
				// No wrapper adapter, just use current adapter.
				adapter = (BaseAdapter) listView.getAdapter();
			} else {
				// Use the original adapter set by user.
				adapter = (BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter())
						.getWrappedAdapter();
			}
			// Rebinding the rows lets them call displayImage again now that cache-only is off.
			adapter.notifyDataSetChanged();
		}
	}

}
