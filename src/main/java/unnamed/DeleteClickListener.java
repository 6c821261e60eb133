/*
 * Acts only on the picked attachments of one tab whose id is in the given list. A running download
 * is cancelled, and any other such item is passed to postDownloadMessage. Afterwards the tab's
 * picks are cleared, edit mode ends and the list refreshes.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

/** The picked attachments (ids) of a tab: downloads stop (tab 2) or the files are deleted. */
public class DeleteClickListener implements DialogInterface.OnClickListener {
    private final PeAttachmentManagerActivity activity;
    private final int tab;
    private final ArrayList ids;

    public DeleteClickListener(PeAttachmentManagerActivity activity, int tab, ArrayList ids) {
        this.activity = activity;
        this.tab = tab;
        this.ids = ids;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (Object o : activity.attachmentManager.getSelectedItems(tab)) {
            Attachment a = (Attachment) o;
            // The list holds Long objects, so the id is boxed for contains; a picked item whose id
            // is not in the list is left alone.
            if (!ids.contains(Long.valueOf(a.id))) {
                continue;
            }
            if (a.isDownloading()) {
                a.cancelDownload();
            } else {
                PeAttachmentManagerActivity.postDownloadMessage(activity, a);
            }
        }
        // Runs after the loop, so the picks are cleared even when no item matched.
        activity.attachmentManager.setAllSelected(tab, false);
        PeAttachmentManagerActivity.applyEditModeFor(activity, false);
        activity.attachmentManager.refresh();
    }
}
