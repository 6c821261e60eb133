package com.melteza.managers.dialog;

import android.app.NotificationManager;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import java.io.File;

/**
 * Receives progress and result events from an afinal HTTP download for an UpdateDialog and mirrors
 * progress in the dialog's bar, its text and a notification. The static sVisible flag is set true
 * on start and false on success or failure. On success, the file's checksum is compared with the
 * dialog's hash to choose between installing, a toast, or the verify-failed path. On failure, the
 * dialog switches to its retry state.
 */
final class UpdateDownloadCallback extends net.tsz.afinal.http.AjaxCallBack {
    final UpdateDialog dialog;

    UpdateDownloadCallback(UpdateDialog updateDialog) {
        super();
        dialog = updateDialog;
    }

    @Override
    public final void onStart() {
        UpdateDialog.sVisible = true;
    }

    @Override
    public final void onLoading(long j, long j2) {
        dialog.progressBar.setMax((int) j);
        dialog.progressBar.setProgress((int) j2);
        // Percent of the total, e.g. j=200 and j2=50 gives 0.25*100 = 25, shown as "25%".
        int i = (int) ((((float) j2) / ((float) j)) * 100.0f);
        dialog.progressText.setText(String.valueOf(String.valueOf(i)) + "%");
        UpdateDialog.updateProgressNotification(dialog, i);
    }

    @Override
    public final void onSuccess(Object obj) {
        File file = (File) obj;
        UpdateDialog.sVisible = false;
        // The downloaded file is only installed when its checksum matches the expected one
        if (NetworkUtil.fileChecksum(file).equals(dialog.hash)) {
            UpdateDialog.showFinishedNotification(dialog);
            dialog.showDownloadFinished();
            dialog.install();
        } else if (dialog.downloadState == 5) {
            ToastUtil.makeText(M9.appContext, "\u6587\u4ef6\u6821\u9a8c\u5f02\u5e38\u8bf7\u91cd\u65b0\u4e0b\u8f7d", Toast.LENGTH_SHORT);
            ToastUtil.show();
            ((NotificationManager) M9.appContext.getSystemService("notification")).cancel(9999);
        } else {
            UpdateDialog.showVerifyFailed(dialog);
        }
    }

    @Override
    public final void onFailure(Throwable th, int i, String str) {
        ToastUtil.makeTextRes(dialog, R.string.hjl_update_netword_exception, Toast.LENGTH_SHORT);
        ToastUtil.show();
        dialog.cancelButton.setText(dialog.getString(R.string.hjl_update_retry));
        UpdateDialog.setRetryState(dialog);
        UpdateDialog.resetDownloadState(dialog);
        UpdateDialog.sVisible = false;
    }
}
