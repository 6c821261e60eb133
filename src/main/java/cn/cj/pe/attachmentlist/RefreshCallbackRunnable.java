/*
 * Runnable that ProgressCallback posts on a flag result to redraw the attachment list adapter.
 */
package cn.cj.pe.attachmentlist;

final class RefreshCallbackRunnable implements Runnable {
    final ProgressCallback owner;

    RefreshCallbackRunnable(ProgressCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.refreshAdapter();
    }
}
