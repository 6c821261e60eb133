package cn.cj.pe.attachmentlist;

/**
 * Runs once the collapse animation after a back press is over and redraws the rows, so no row is
 * left half expanded.
 */
final class ListViewFixTask implements Runnable {
    final AttachmentListFragment fragment;

    ListViewFixTask(AttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshAdapter();
    }
}
