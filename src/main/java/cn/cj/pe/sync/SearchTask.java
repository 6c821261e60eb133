/*
 * Runs ListenerRegistry.searchLocalMessages for the given LocalSearch in the background, passing
 * the given SyncListener along.
 */
package cn.cj.pe.sync;

import cn.cj.pe.search.LocalSearch;

final class SearchTask implements Runnable {

    final ListenerRegistry controller;
	private LocalSearch search;
	private SyncListener listener;
  
    SearchTask(ListenerRegistry controller,final LocalSearch search,
				final SyncListener listener)
    {
        this.controller = controller;
		this.search = search;
		this.listener = listener;
    }

	@Override
	public void run() {
		controller.searchLocalMessages(search,listener);
	}
}
