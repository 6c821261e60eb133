/*
 * Runnable that redraws the attachment list by calling the fragment's refreshAdapter.
 */
package cn.cj.pe.attachmentlist;

final class RefreshRunnable implements Runnable {
    final AttachmentListFragment owner;

    RefreshRunnable(AttachmentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.refreshAdapter();
    }
}
