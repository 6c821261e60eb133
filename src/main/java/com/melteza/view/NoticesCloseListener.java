package com.melteza.view;

import android.view.View;

final class NoticesCloseListener implements View.OnClickListener {
    final HeadNotices notices;

    NoticesCloseListener(final HeadNotices headNotices) {
        this.notices = headNotices;
    }

    public final void onClick(final View v) {
        // Closing records click type "2", hides the notices and stops the rotation timers.
        HeadNotices.reportNoticeClick(this.notices, "2");
        HeadNotices.closeNotices(this.notices);
    }
}
