/*
 * Button handler for the dialog that OpenFileDialogAction shows for document files. Left and
 * middle buttons do nothing. The right one opens a fixed app-store details page from the service
 * reached through dialogAction.listener.service, with NEW_TASK set because that context is not an
 * activity. If that throws, for example because nothing handles market links, a toast built from
 * the task's file name says that no viewer is available.
 */
package cn.cj.pe.attachment;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.ToastUtil;

/**
 * WPS 下载
 */
final class WpsInstallListener implements TriButtonListener {

    final OpenFileDialogAction dialogAction;

    private final DownloadTask2 task;

    WpsInstallListener(OpenFileDialogAction dialogaction,DownloadTask2 task) {
        dialogAction = dialogaction;
        this.task=task;

    }

    @Override
    public final void onLeftClick() {
        // no action

    }

    @Override
    public final void onMidClick() {
        // no action

    }

    @Override
    public final void onRightClick() {
        try {
            Uri uri = Uri
                    .parse("market://details?id=cn.wps.moffice_eng");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogAction.listener.service.startActivity(intent);
        } catch (Throwable e) {
            ToastUtil.makeText(dialogAction.listener.service.getApplicationContext(),
                            dialogAction.listener.service.getApplicationContext()
								    .getString(R.string.message_view_no_viewer, task.getFileName()),
                            Toast.LENGTH_LONG);

			ToastUtil.show();
        }
    }
}
