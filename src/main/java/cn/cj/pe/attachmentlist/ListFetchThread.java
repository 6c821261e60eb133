/*
 * Thread that runs the fragment's queryAttachments and posts the result to M9.handler, wrapped in
 * a ListUpdateRunnable.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.M9;

final class ListFetchThread extends Thread {
    final AttachmentListFragment owner;

    ListFetchThread(AttachmentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        M9.handler.post(new ListUpdateRunnable(this, this.owner.queryAttachments()));
    }
}
