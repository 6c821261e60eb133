/*
 * Wraps a pull-to-refresh expandable list inflated from its layout and forwards adapter,
 * indicator, group-click and selection calls to the inner ExpandableListView. The inner list is
 * looked up only in onFinishInflate, so the forwarding setters work only after inflation has
 * finished; before that expandableListView is null.
 */
package com.melteza.contacts.indexListView.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.cj.recipient.R;
import cn.cj.pe.view.M9PullToRefreshExpListView;

/**
 * 使用ExpandableListView的联系人列表控件，支持下拉刷新
 */
public class ContactExpListView extends LinearLayout {

	Context context;
	private ExpandableListView expandableListView;

	M9PullToRefreshExpListView pullToRefreshView;

	public ContactExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hjl_contact_exp_list_view,
				this);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pull-to-refresh wrapper holds the real list, which getRefreshableView returns.
		pullToRefreshView = (M9PullToRefreshExpListView) findViewById(R.id.contact_exp_list);
		expandableListView = pullToRefreshView.getRefreshableView();
		// A transparent selector and a cache color hint of 0 stop pressed rows and scrolling from
		// drawing a default background.
		expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		expandableListView.setCacheColorHint(0);
		// The list neither saves nor restores its own state across recreation.
		expandableListView.setSaveEnabled(false);

		// The label shows while a pull-triggered refresh runs; the refresh listener is given this
		// view.
		pullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在同步联系人");
		// 设置下拉刷新监听器
		pullToRefreshView
				.setOnRefreshListener(new ContactExpRefreshListener(this));
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		expandableListView.setAdapter(adapter);
	}

	public void setGroupIndicator(Drawable groupIndicator) {
		expandableListView.setGroupIndicator(groupIndicator);
	}

	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener onGroupClickListener) {
		expandableListView.setOnGroupClickListener(onGroupClickListener);
	}

	public void setSelectedGroup(int groupPosition) {
		expandableListView.setSelectedGroup(groupPosition);
	}

}
