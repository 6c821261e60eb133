/*
 * Runs as the action of a download-success notification when no intent to open the file could be
 * built. It picks a prompt by file type: a document, an archive, or a file that
 * AttachmentUtils.isMmapFile accepts each get a three-button dialog whose right button leads to an
 * app store through a matching listener. Any other type gets a toast saying no viewer is
 * available. The dialogs need a foreground activity: with M9.currentActivity null, nothing is
 * shown for those three types.
 */
package cn.cj.pe.attachment;

import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.notfication.RetryAction;
import com.melteza.util.ToastUtil;

final class OpenFileDialogAction extends RetryAction {
    /**
     * Package-private so the dialog listeners can reach the service through
     * dialogAction.listener.service.
     */
    final DownloadListener2 listener;
    private final DownloadTask2 task;

    OpenFileDialogAction(DownloadListener2 downloadlistener,DownloadTask2 task) {
        listener = downloadlistener;
        this.task=task;
    }

    @Override
    public final void run() {

        // The checks run in this order, so a path matching more than one test gets the first
        // matching dialog.
        if (AttachmentUtils.isDocumentFile(task.getFilePath())) {
            if (M9.currentActivity != null) {
                // Title, message and both button labels are the same for all three file types;
                // only the right-button listener differs.
                ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(
                        M9.activityContext);
                threeButtonDialog.setTitle(R.string.hyf_dialog_attachment_showfile_title);
                threeButtonDialog.setMessage(listener.service
                                                     .getString(R.string.hyf_dialog_attachment_showfile_noapp));
                threeButtonDialog.setLeftText(listener.service
                                                      .getString(R.string.hyf_dialog_attachment_showfile_no));
                threeButtonDialog.setRightText(listener.service
                                                       .getString(R.string.hyf_dialog_attachment_showfile_yes));
                // The listener gets the task so that its failure toast can name the file.
                threeButtonDialog.setListener(new WpsInstallListener(OpenFileDialogAction.this,task));
                threeButtonDialog.show();
            }
        } else if (AttachmentUtils.isArchiveFile(task.getFilePath())) {
            // 解压文件
            if (M9.currentActivity != null) {
                ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(
                        M9.activityContext);
                threeButtonDialog.setTitle(R.string.hyf_dialog_attachment_showfile_title);
                threeButtonDialog.setMessage(listener.service
                                                     .getString(R.string.hyf_dialog_attachment_showfile_noapp));
                threeButtonDialog.setLeftText(listener.service
                                                      .getString(R.string.hyf_dialog_attachment_showfile_no));
                threeButtonDialog.setRightText(listener.service
                                                       .getString(R.string.hyf_dialog_attachment_showfile_yes));
                // The right button here opens an app-store search rather than a details page.
                threeButtonDialog.setListener(new UncompressAppListener(OpenFileDialogAction.this,task));
                threeButtonDialog.show();
            }

        } else if (AttachmentUtils.isMmapFile(task.getFilePath())) {
            // 打开思想空间软件
            if (M9.currentActivity != null) {
                ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(
                        M9.activityContext);
                threeButtonDialog.setTitle(R.string.hyf_dialog_attachment_showfile_title);
                threeButtonDialog.setMessage(listener.service
                                                     .getString(R.string.hyf_dialog_attachment_showfile_noapp));
                threeButtonDialog.setLeftText(listener.service
                                                      .getString(R.string.hyf_dialog_attachment_showfile_no));
                threeButtonDialog.setRightText(listener.service
                                                       .getString(R.string.hyf_dialog_attachment_showfile_yes));
                threeButtonDialog.setListener(new ThinkingspaceInstallListener(OpenFileDialogAction.this,task));
                threeButtonDialog.show();
            }
        } else {
            // Formats message_view_no_viewer with the file name; unlike the dialogs, this branch
            // needs no current activity.
            ToastUtil.makeText(listener.service.getApplicationContext(),
                            listener.service.getApplicationContext()
									.getString(R.string.message_view_no_viewer, task.getFileName()),
                            Toast.LENGTH_LONG);
			ToastUtil.show();
        }

    }
}
