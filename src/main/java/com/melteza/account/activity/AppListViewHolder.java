/*
 * Holds one recommendation row's child views. AppListAdapter keeps it as the row's tag, so a
 * recycled row is rebound without repeated findViewById calls.
 */
package com.melteza.account.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class AppListViewHolder {
    final AppListAdapter adapter;

    ImageView icon;

    ImageView star1;

    ImageView star2;

    ImageView star3;

    ImageView star4;

    ImageView star5;

    TextView appName;

    TextView appSize;

    TextView description;

    AppListViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }

}
