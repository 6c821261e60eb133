/*
 * Runnable that replaces the fragment's attachment list with the fetched list and refreshes the
 * adapter.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.M9;

import java.util.List;

final class ListUpdateRunnable implements Runnable {
    private final List list;
    final ListFetchThread fetcher;

    ListUpdateRunnable(ListFetchThread fetcher, List list) {
        this.fetcher = fetcher;
        this.list = list;
    }

    @Override
    public final void run() {
        this.fetcher.owner.attachments.clear();
        this.fetcher.owner.attachments.addAll(this.list);
        this.fetcher.owner.refreshAdapter();
        // The loading dialog is hidden by DialogHider 700 ms after the refresh rather than at
        // once.
        M9.handler.postDelayed(new DialogHider(this), 700);
    }
}
