/*
 * Runnable for a failed push-settings upload: dismisses the progress dialog when one exists, shows
 * the network-connection toast, then hands the activity to
 * IPPushSettingActivity.handleNetworkError. Since it touches a dialog and a toast, it is meant to
 * run on the UI thread.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class NetworkErrorRetryTask implements Runnable {
    final IPPushSettingActivity activity;

    NetworkErrorRetryTask(IPPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        ToastUtil.makeText(activity, R.string.is_network_connect, Toast.LENGTH_SHORT);
        ToastUtil.show();
        IPPushSettingActivity.handleNetworkError(activity);
    }
}
