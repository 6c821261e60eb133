// Stand-in for pulltorefresh's swipe-list variant: a swipeable list that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;

public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<CustomDurationSwipeListView> {

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final CustomDurationSwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        CustomDurationSwipeListView list = createListView(context, attrs);
        // the layout's id stays with this wrapper
        list.setId(android.R.id.list);
        return list;
    }

    /** The list to wrap; subclasses may supply their own. */
    protected CustomDurationSwipeListView createListView(Context context, AttributeSet attrs) {
        return new CustomDurationSwipeListView(context, attrs);
    }
}
