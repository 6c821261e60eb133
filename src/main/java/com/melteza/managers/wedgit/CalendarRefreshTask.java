/*
 * Runnable that ends the calendar refresh on the provider's widget: the progress bar goes GONE
 * (8), the refresh button VISIBLE (0), then the shared remote views are pushed.
 */
package com.melteza.managers.wedgit;

import cn.cj.recipient.R;

final class CalendarRefreshTask implements Runnable {
    final EmailAppWidgetProvider provider;

    CalendarRefreshTask(EmailAppWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        this.provider.remoteViews.setViewVisibility(R.id.refresh_calender_bar, 8);
        this.provider.remoteViews.setViewVisibility(R.id.refresh_calender, 0);
        this.provider.appWidgetManager.updateAppWidget(this.provider.componentName, this.provider.remoteViews);
    }
}
