/*
 * Counts the latch down once each time a folder sync finishes or fails. A thread waiting on the
 * latch therefore wakes after as many folder outcomes as the latch's starting count.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

import java.util.concurrent.CountDownLatch;

final class CountDownListener extends SyncListener {
	final CountDownOwner owner;
	private final CountDownLatch latch;
	
	CountDownListener(CountDownOwner owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}
	
	@Override
	public final void onFolderFinished(Account2 account, String folder, int providerCount, int syncCount) { this.latch.countDown(); }
	
	@Override
	public final void onFolderFailed(Account2 account, String folder, String error) { this.latch.countDown(); }
	
}
