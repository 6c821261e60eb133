/*
 * Opens a notice's link on click in the same way as the banner listener: it reports click type
 * "1", logs an "announcement" event, opens the tokenized link in PublicWebView and cancels the
 * notices' timers.
 */
package com.melteza.view;

import android.view.View;

import com.melteza.about.PublicWebView;
import com.melteza.managers.ActivityInfoManager;
import com.melteza.statistics.StatsCollector;

final class NoticeLinkClickListener implements View.OnClickListener {
    /**
     * Link key that goes through appendToken before it is loaded.
     */
    private final String linkKey;
    /**
     * Page title handed to PublicWebView.start.
     */
    private final String title;

    NoticeLinkClickListener(final HeadNotices headNotices, final String key, final String linkTitle) {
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
