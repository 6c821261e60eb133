/*
 * Pull-to-refresh swipe list whose only change is the list it wraps. createListView hands
 * PullToRefreshSwipeListView an InnerSwipeListView built with this view, the context and the XML
 * attributes.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;

/**
 * 下拉刷新/侧滑列表视图组件
 * @ClassName: M9PullToRefreshSwipeListView
 * @Description: 下拉刷新/侧滑列表视图组件
 */
public class M9PullToRefreshSwipeListView extends PullToRefreshSwipeListView {

    public M9PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected CustomDurationSwipeListView createListView(Context context,
            AttributeSet attrs) {
        // Passing this gives the inner list a reference to its wrapper.
        return new InnerSwipeListView(this, context, attrs);
     }
}
