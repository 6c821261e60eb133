/*
 * Feeds the recommendation grid from the activity's recommendList. Each cell shows the app name
 * and an icon loaded through the activity's bitmapLoader.
 */
package com.melteza.account.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.account.modle.AppRecommend;

public final class AppGridAdapter extends BaseAdapter {
    final AppRecommindActivity activity;

    public AppGridAdapter(AppRecommindActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.recommendList.size();
    }

    /**
     * getItem returns null and getItemId returns 0, so callers read recommendList by position
     * instead, as GridItemClickListener does.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppRecommend app = activity.recommendList.get(position);
        // A new cell is inflated on every call and convertView is never reused, so each bind pays
        // a full inflation.
        View view = activity.inflater.inflate(R.layout.app_recommind_grid_item, null);

        ImageView icon = (ImageView) view.findViewById(R.id.iv_app_icon);
        TextView appName = (TextView) view.findViewById(R.id.tv_app_name);
        appName.setText(app.getAppName());

        activity.bitmapLoader.a();
        activity.bitmapLoader.display(icon, app.getIconUrl());

        return view;
    }
}
