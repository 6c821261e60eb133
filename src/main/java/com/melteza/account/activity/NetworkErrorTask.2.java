package com.melteza.account.activity;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

/**
 * Shared network-error path: dismiss the dialog, show a toast, then hand off to the activity.
 */
final class NetworkErrorTask implements Runnable {
    final IPPushSettingActivity activity;

    NetworkErrorTask(IPPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // progressDialog may be null, so it is checked first.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        ToastUtil.makeText(activity, R.string.is_network_connect, 0);
        ToastUtil.show();
        IPPushSettingActivity.handleNetworkError(activity);
    }
}
