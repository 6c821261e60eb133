/*
 * Two-tab header whose clicks update selectedTab, swap which underline view is visible, recolour
 * both labels through SkinManager and notify an optional PlaybackControl. Clicking
 * show_contact_all stores TAB_GROUP and calls onPause, clicking show_contact_group stores TAB_ALL
 * and calls onPlay, and a click on the tab already chosen only repaints the colours.
 */
package com.melteza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.skin.SkinManager;

public class HeadTab extends LinearLayout implements View.OnClickListener {
	public int TAB_ALL = 1;
	public int TAB_GROUP = 2;
	/**
	 * Initialised from TAB_GROUP when the object is built, so allTab starts with the skin colour.
	 */
	public int selectedTab = TAB_GROUP;

	private TextView allTab;
	private TextView groupTab;
	private View allTabBg;
	private View groupTabBg;
	private PlaybackControl listener;

	public HeadTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.hjl_contact_listview_head, this);

		allTab = (TextView) findViewById(R.id.show_contact_all);
		groupTab = (TextView) findViewById(R.id.show_contact_group);
		allTabBg = (TextView) findViewById(R.id.show_contact_all_bg);
		groupTabBg = (TextView) findViewById(R.id.show_contact_group_bg);
		allTab.setOnClickListener(this);
		groupTab.setOnClickListener(this);

		refresh();
	}

	/**
	 * Resets both labels to grey, then gives the skin text colour to allTab when index equals
	 * TAB_GROUP and to groupTab otherwise, so after a click the tapped tab is the coloured one.
	 */
	private void setHeadGroupBg(int index) {
		SkinManager.getInstance().applyResourceBackground(groupTabBg, "hjl_headtab_bg");
		SkinManager.getInstance().applyResourceBackground(allTabBg, "hjl_headtab_bg");
		groupTab.setTextColor(Color.GRAY);
		allTab.setTextColor(Color.GRAY);
		if (index == TAB_GROUP) {
			SkinManager.getInstance().applyTextColor(allTab);
		} else {
			SkinManager.getInstance().applyTextColor(groupTab);
		}
	}

	/**
	 * Recolours only; underline visibility stays as the layout or the last click left it.
	 */
	public final void refresh() {
		setHeadGroupBg(selectedTab);
	}

	public final void setTabTitles(String allText, String groupText) {
		groupTab.setText(groupText);
		allTab.setText(allText);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_contact_all:
			if (selectedTab != TAB_GROUP) {
				// 显示通讯录全部联系人
				selectedTab = TAB_GROUP;
				allTabBg.setVisibility(View.VISIBLE);
				groupTabBg.setVisibility(View.INVISIBLE);
				if (listener != null) {
					listener.onPause();
				}
			}
			break;
		case R.id.show_contact_group:
			if (selectedTab != TAB_ALL) {
				// 显示分组联系人
				selectedTab = TAB_ALL;
				allTabBg.setVisibility(View.INVISIBLE);
				groupTabBg.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onPlay();
				}
			}
			break;
		default:
			break;
		}
		setHeadGroupBg(selectedTab);
	}

	public void setOnHeadTabClickListener(PlaybackControl listener) {
		this.listener = listener;
	}
}
