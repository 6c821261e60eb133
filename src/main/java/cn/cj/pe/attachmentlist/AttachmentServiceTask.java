/*
 * Runnable that openOnUiThread posts to the activity's UI thread; run passes the fetched part, its
 * account, the file name and the resolved path to AttachmentService.openAttachment.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.f.store.AttachmentPart;

final class AttachmentServiceTask implements Runnable {
    final AttachmentFetchListener owner;
    private final Account2 account;
    private final AttachmentPart part;
    /**
     * Receives the fileName argument from openOnUiThread.
     */
    private final String uid;
    private final String path;

    AttachmentServiceTask(AttachmentFetchListener owner, Account2 account, AttachmentPart part, String uid, String path) {
        this.owner = owner;
        this.account = account;
        this.part = part;
        this.uid = uid;
        this.path = path;
    }

    @Override
    public final void run() {
        AttachmentService.instance.openAttachment(account, part, uid, path);
    }
}
