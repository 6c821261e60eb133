/*
 * Button handler for the dialog that OpenFileDialogAction shows for files accepted by isMmapFile.
 * Only the right button acts: it opens a fixed app-store details page from the service reached
 * through dialogAction.listener.service, with NEW_TASK set because that context is not an
 * activity. If starting fails, a toast names the task's file.
 */
package cn.cj.pe.attachment;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.ToastUtil;

/**
 * 思想空间下载
 */

final class ThinkingspaceInstallListener implements TriButtonListener {
    private final DownloadTask2 task;

    final OpenFileDialogAction dialogAction;

    ThinkingspaceInstallListener(OpenFileDialogAction dialogaction,DownloadTask2 task) {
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
                    .parse("market://details?id=net.thinkingspace");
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
