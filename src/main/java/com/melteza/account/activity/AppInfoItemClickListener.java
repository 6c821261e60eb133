/*
 * Opens the details page of a tapped app in the recommendation list. It reads the AppBean at the
 * clicked position and starts a view intent on its infoUrl.
 */
package com.melteza.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.account.modle.AppBean;
import com.melteza.util.ToastUtil;

final class AppInfoItemClickListener implements AdapterView.OnItemClickListener {
    final AppRecommendActivity activity;

    AppInfoItemClickListener(AppRecommendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list view rather than the adapter, so the clicked position,
        // which counts the list's header and footer views, maps onto the adapter's data.
        AppBean app = (AppBean) activity.listView.getItemAtPosition(position);
        String urlpath = app.infoUrl;
        try {
            // A null or empty infoUrl only shows a toast. A throwable while starting the intent,
            // such as no browser being present, shows the no-viewer message.
            if (TextUtils.isEmpty(urlpath)) {
                ToastUtil.makeText(activity, "连接地址不可用", Toast.LENGTH_LONG);
                ToastUtil.show();
                return;
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlpath));
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            ToastUtil.makeText(activity, activity.getString(R.string.message_view_no_viewer, "网页"), Toast.LENGTH_LONG);
            ToastUtil.show();
        }
    }
}
