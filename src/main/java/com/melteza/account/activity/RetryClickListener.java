/*
 * Footer click handler that loads the next recommendation page. It swaps the footer text for the
 * animated icon and requests page pageIndex with pageSize rows.
 */
package com.melteza.account.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AppRecommendActivity activity;

    RetryClickListener(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the first page has loaded or while the footer text is hidden. The
        // text stays hidden until a result task restores it, so a second tap during a load is
        // ignored.
        if (activity.pageIndex != 0 && activity.footerText.isShown()) {
            activity.footerText.setVisibility(View.GONE);
            activity.footerIcon.setVisibility(View.VISIBLE);
            activity.loadingAnimation = (AnimationDrawable) activity.footerIcon.getBackground();
            if (!activity.loadingAnimation.isRunning()) {
                activity.loadingAnimation.start();
            }
            activity.loadRecommend(activity.pageIndex, AppRecommendActivity.pageSize);
        }
    }
}
