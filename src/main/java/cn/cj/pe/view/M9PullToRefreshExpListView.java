/*
 * Pull-to-refresh expandable list that adds nothing to PullToRefreshExpandableListView and offers
 * only the constructor used for XML inflation.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * 
 * 下拉刷新可扩展列表视图组件
 * @ClassName: M9PullToRefreshExpListView
 * @Description: 下拉刷新可扩展列表视图组件
 */
public class M9PullToRefreshExpListView extends
        PullToRefreshExpandableListView {
    public M9PullToRefreshExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
