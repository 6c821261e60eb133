/*
 * Pull-to-refresh list that adds nothing to PullToRefreshListView and offers only the Context and
 * AttributeSet constructor used when inflating layouts.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表视图组件
 * 
 * @ClassName: M9PullToRefreshListView
 * @Description: 下拉刷新列表视图组件
 */
public class M9PullToRefreshListView extends PullToRefreshListView {
    public M9PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
