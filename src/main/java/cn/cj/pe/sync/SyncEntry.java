/*
 * Mutable sync record for one account and folder; the folder is null for account-level entries.
 * SyncStateTracker fills it in and replays it.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

final class SyncEntry {
	Account2 account;
	String folder;
	SyncState loadState = null;
	SyncState accountState = null;
	int processed;
	int total;
	SyncState idleState = null;
	SyncState cleanupState = null;
	String errorMessage = null;
	int rangeStart = 0;
	int rangeCount = 0;
	String title = null;
	
	SyncEntry(Account2 account, String folder) {
		this.account = account;
		this.folder = folder;
	}
}
