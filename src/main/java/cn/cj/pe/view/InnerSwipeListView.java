/*
 * Swipe list view created for an M9PullToRefreshSwipeListView that lays out its rows again right
 * after restoring saved state.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;

final class InnerSwipeListView extends CustomDurationSwipeListView {

	InnerSwipeListView(M9PullToRefreshSwipeListView m9pulltorefreshswipelistview, Context context, AttributeSet attributeset) {
		super(context, attributeset);
		owner = m9pulltorefreshswipelistview;
	}

	@Override
	public final void onRestoreInstanceState(Parcelable parcelable) {
		super.onRestoreInstanceState(parcelable);
		// Lays out the rows at once so they match the restored state without waiting for the next
		// layout pass.
		layoutChildren();
	}

	final M9PullToRefreshSwipeListView owner;
}
