/*
 * Switches the contact screen between its grouped view and its full list through the
 * PlaybackControl callbacks: onPlay shows the grouped list and onPause the full list, each hiding
 * the delete button and logging a statistics event.
 */
package com.melteza.contacts.activity;

import android.view.View;

import com.melteza.statistics.StatsCollector;
import com.melteza.view.PlaybackControl;

/**
 * 分组监听
 */
final class GroupCheckListener implements PlaybackControl {
    final ContactAppFragment fragment;

    GroupCheckListener(ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击分组时
     */
    @Override
    public final void onPlay() {
        fragment.showExpListView();   // 显示分组列表
        // Only the grouped view clears the search text and hides the empty view.
        fragment.searchEdit.setText("");
        fragment.hideDeleteButton();
        fragment.emptyView.setVisibility(View.GONE);
        StatsCollector.getInstance().onEvent("check_group_contact");
    }

    /**
     * 点击全部时。
     */
    @Override
    public final void onPause() {
        fragment.showListView();   //显示全部列表
        fragment.hideDeleteButton();
        StatsCollector.getInstance().onEvent("check_all_contact");
    }
}
