/*
 * Handles the action button of one row in the recommendation list, choosing what to do from the
 * button's current label. The download label opens the app's download URL in a viewer. The install
 * label passes an APK in the activity's push directory to installApk. The open label launches the
 * package. AppListAdapter sets the label and attaches a new listener each time it binds a row.
 */
package com.melteza.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.account.modle.AppBean;
import com.melteza.util.ToastUtil;

import java.io.File;

final class AppActionClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    private final TextView button;
    private final AppBean app;

    AppActionClickListener(AppListAdapter adapter, TextView button, AppBean app) {
        this.adapter = adapter;
        this.button = button;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        CharSequence text = button.getText();
        if (text.equals("下载")) {
            String urlpath = app.downLoadUrl;
            try {
                // A null or empty URL shows a toast and stops. Any throwable from parsing the URL
                // or starting the view intent, such as no app being able to view it, shows the
                // no-viewer message instead.
                if (TextUtils.isEmpty(urlpath)) {
                    ToastUtil.makeText(adapter.activity, "连接地址不可用", Toast.LENGTH_LONG);
                    ToastUtil.show();
                    return;
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlpath));
                    adapter.activity.startActivity(intent);
                }
            } catch (Throwable e) {
                ToastUtil.makeText(adapter.activity, adapter.activity.getString(R.string.message_view_no_viewer, "网页"), Toast.LENGTH_LONG);
                ToastUtil.show();
            }
        } else if (text.equals("安装")) {
            // The file name joins name and version with no separator, e.g. appName "Mail" and
            // version "2.1" give "Mail2.1.apk".
            String apkName = app.appName + app.version + ".apk";
            // A name containing a slash, a backslash, the platform separator or a NUL is rejected
            // silently. This keeps the file directly inside pushDir.
            if (!isPlainFileName(apkName)) {
                return;
            }
            File apkPack = new File(adapter.activity.pushDir, apkName);
            adapter.activity.installApk(apkPack);
        } else if (text.equals("打开")) {
            adapter.activity.launchApp(app.packageName);
        }
    }

    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }
}
