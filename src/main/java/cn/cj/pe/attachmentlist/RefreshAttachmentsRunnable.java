/*
 * Runnable that reloads the fragment's attachment list with its current queryMode and false as the
 * second argument.
 */
package cn.cj.pe.attachmentlist;

final class RefreshAttachmentsRunnable implements Runnable {
    final ProgressCallback owner;

    RefreshAttachmentsRunnable(ProgressCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.loadAttachments(this.owner.owner.queryMode, false);
    }
}
