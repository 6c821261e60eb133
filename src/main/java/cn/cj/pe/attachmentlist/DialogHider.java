/*
 * Runnable that hides the attachment list fragment's loading dialog, reached through
 * ListUpdateRunnable and its ListFetchThread; a null dialog is skipped.
 */
package cn.cj.pe.attachmentlist;

final class DialogHider implements Runnable {
    final ListUpdateRunnable owner;

    DialogHider(ListUpdateRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.fetcher.owner.dialog != null) {
            this.owner.fetcher.owner.dialog.hide();
        }
    }
}
