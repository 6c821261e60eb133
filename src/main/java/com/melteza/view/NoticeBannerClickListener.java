/*
 * Opens a notice's link when the banner is clicked. It reports click type "1", logs an
 * "announcement" event and opens PublicWebView with the link after appendToken, then calls
 * cancelTimers on the notices.
 */
package com.melteza.view;

import android.view.View;

import com.melteza.about.PublicWebView;
import com.melteza.managers.ActivityInfoManager;
import com.melteza.statistics.StatsCollector;

final class NoticeBannerClickListener implements View.OnClickListener {
    /**
     * The link that gets a token appended before it is opened.
     */
    private final String linkKey;
    /**
     * The title passed along with the URL to PublicWebView.
     */
    private final String title;

    NoticeBannerClickListener(final HeadNotices headNotices, final String key, final String linkTitle) {
        this.notices = headNotices;
        this.linkKey = key;
        this.title = linkTitle;
    }

    final HeadNotices notices;

    public final void onClick(final View v) {
        HeadNotices.reportNoticeClick(notices, "1");
        StatsCollector.getInstance().onEvent("announcement");

        PublicWebView.start(this.notices.getContext(), ActivityInfoManager.getInstance().appendToken(this.linkKey), this.title);
        this.notices.cancelTimers();
    }
}
