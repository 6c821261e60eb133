/*
 * Handles yes on an attachment's delete question. A download in progress is cancelled and the
 * manager list refreshed. Otherwise the screen's postDownloadMessage is called with the
 * attachment.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** A download running stops; a downloaded file is deleted. */
public class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    private final PeAttachmentManagerActivity activity;
    private final Attachment attachment;

    public ConfirmDeleteClickListener(PeAttachmentManagerActivity activity, Attachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before either branch runs, so it closes in every case.
        dialog.dismiss();
        if (attachment.isDownloading()) {
            attachment.cancelDownload();
            activity.attachmentManager.refresh();
        } else {
            PeAttachmentManagerActivity.postDownloadMessage(activity, attachment);
        }
    }
}
