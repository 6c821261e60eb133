/*
 * Handles taps on the recommendation grid. It takes the AppRecommend at the tapped position and
 * launches the app if NetworkUtil reports its package installed. Otherwise it asks the activity to
 * show a download dialog with the app's name and URL.
 */
package com.melteza.account.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.melteza.account.modle.AppRecommend;
import com.melteza.util.NetworkUtil;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

    final AppRecommindActivity activity;

    GridItemClickListener(AppRecommindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes recommendList directly, matching AppGridAdapter, which sizes the
        // grid from the same list.
        AppRecommend recommend = activity.recommendList.get(position);
        String packageName = recommend.getPackageName();
        String appName = recommend.getAppName();
        String url = recommend.getUrl();
        if (NetworkUtil.isAppInstalled(activity, packageName)) {// 如果已安装直接启动
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
        } else {
            AppRecommindActivity.showDownloadDialog(activity, appName, url);
        }
    }
}
