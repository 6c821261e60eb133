/*
 * Runnable that ProgressCallback posts on a text result: it refreshes the attachment list adapter,
 * then toasts the network error if the download task is in state Cancle.
 */
package cn.cj.pe.attachmentlist;

import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.f.store.AttachmentPart;
import com.melteza.util.ToastUtil;

final class AttachmentStateRunnable implements Runnable {
    private final Account2 attachment;
    private final MailItem attachmentItem;
    final ProgressCallback owner;

    AttachmentStateRunnable(ProgressCallback owner, Account2 attachment, MailItem attachmentItem) {
        this.owner = owner;
        this.attachment = attachment;
        this.attachmentItem = attachmentItem;
    }

    @Override
    public final void run() {
        // owner.owner is the AttachmentListFragment behind the callback; the adapter is refreshed
        // first, so the row is redrawn whether or not a toast follows.
        this.owner.owner.refreshAdapter();
        // attachmentItem must be an AttachmentPart. A missing task shows no toast. The long
        // duration matches ToastHandler's network error.
        DownloadTask2 downloadTask = AttachmentService.instance.findTask(this.attachment.getAccountKey(), ((AttachmentPart) this.attachmentItem).getId());
        if (downloadTask != null && downloadTask.getState() == DownloadState.Cancle) {
            // ToastUtil.cancel is called right after show, the same pairing ToastRunnable uses.
            ToastUtil.show(this.owner.owner.getActivity(), R.string.status_network_error, Toast.LENGTH_LONG);
            ToastUtil.cancel();
        }
    }
}
