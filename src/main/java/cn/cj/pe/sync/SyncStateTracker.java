/*
 * Records the latest sync status per account and folder, so that a listener attached later can be
 * brought up to date through replayTo. Each event updates an entry created on demand, and
 * account-level events use an entry whose folder is null. Every method is synchronized on the
 * tracker, so recording and replay never interleave. A finished folder also triggers a contact
 * reload, a version check and a controller refresh on the main handler.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.StatisticsReporter;

import java.util.HashMap;

final class SyncStateTracker extends SyncListener {
	/**
	 * Entries are keyed by ListenerRegistry.buildKey of account and folder, and none are removed
	 * by the shown code.
	 */
	HashMap<String, SyncEntry> entries;
	
	SyncStateTracker() {
		this.entries = new HashMap<String, SyncEntry>(31);
	}
	
	/**
	 * Returns the existing entry or creates and stores a new one, so repeated events for the same
	 * key update a single entry.
	 */
	private SyncEntry entryFor(Account2 account, String folderName) {
		String key = ListenerRegistry.buildKey(account, folderName);
		SyncEntry entry = entries.get(key);
		if (entry != null) return entry;
		entry = new SyncEntry(account, folderName);
		entries.put(ListenerRegistry.buildKey(entry.account, entry.folder), entry);
		return entry;
	}
	
	@Override
	public synchronized final void onAccountStarted(Account2 account) {
		SyncEntry entry = entryFor(account, null);
		entry.accountState = SyncState.STARTED;
		// Starting clears any old range, so a range from an earlier run is not replayed.
		entry.rangeStart = 0;
		entry.rangeCount = 0;
	}
	
	@Override
	public synchronized final void onFolderStarted(Account2 account, String folderName) {
		SyncEntry entry = entryFor(account, folderName);
		entry.loadState = SyncState.STARTED;
		entry.rangeStart = 0;
		entry.rangeCount = 0;
	}
	
	@Override
	public synchronized final void onFolderFinished(Account2 account, String folderName, int processed, int total) {
		SyncEntry entry = entryFor(account, folderName);
		entry.loadState = SyncState.FINISHED;
		entry.processed = processed;
		entry.total = total;
		// Besides recording the result, each finished folder reloads web contacts and asks for a
		// version check. It also posts CacheRefreshTask to the main handler so that the refresh
		// runs there.
		ContactCache.getInstance();
		ContactCache.loadWebContacts(true);
		StatisticsReporter.getInstance().checkVersionUpdate();
		M9.mainHandler.post(new CacheRefreshTask(this));
	}
	
	@Override
	public synchronized final void onFolderFailed(Account2 account, String folderName, String message) {
		SyncEntry entry = entryFor(account, folderName);
		entry.loadState = SyncState.FAILED;
		entry.errorMessage = message;
	}
	
	@Override
	public synchronized final void onFolderChecked(Account2 account, String folderName, boolean checking) {
		SyncEntry entry = entryFor(account, folderName);
		// true is recorded as STARTED and false as FINISHED, and replayTo maps them back the same
		// way.
		entry.idleState = checking ? SyncState.STARTED : SyncState.FINISHED;
	}
	
	/**
	 * Replays the recorded state to one listener; a null listener is ignored. Finished and failed
	 * states are sent at once for each entry. Only one started folder, one started account and one
	 * skipped account are kept, and these are sent after the loop.
	 */
	final synchronized void replayTo(SyncListener listener) {
		if (listener == null) return;
		SyncEntry entry = null;
		SyncEntry started = null;
		SyncEntry pendingAccountProgress = null;
		SyncEntry pendingAccountSkip = null;
		// HashMap order is unspecified. When several entries are in the same started state, the
		// last one visited wins, and the others are not replayed as started.
		for (SyncEntry e : entries.values()) {
			if (e.loadState != null)
				switch (e.loadState) {
					case STARTED:
						started = e;
						break;
					case FINISHED:
						listener.onFolderFinished(e.account, e.folder, e.processed, e.total);
						break;
					case FAILED:
						listener.onFolderFailed(e.account, e.folder, e.errorMessage);
						break;
				}
			if (e.accountState != null)
				switch (e.accountState) {
					case STARTED:
						pendingAccountProgress = e;
						break;
					case FINISHED:
						listener.onAccountFinished(e.account);
						break;
					case FAILED:
						listener.onAccountFailed(e.account);
						break;
				}
			if (e.idleState != null)
				switch (e.idleState) {
					case STARTED:
						listener.onFolderChecked(e.account, e.folder, true);
						break;
					case FINISHED:
						listener.onFolderChecked(e.account, e.folder, false);
						break;
				}
			// FINISHED and FAILED cleanup states are both replayed as onAccountDone.
			if (e.cleanupState != null)
				switch (e.cleanupState) {
					case STARTED:
						pendingAccountSkip = e;
						break;
					case FINISHED:
					case FAILED:
						listener.onAccountDone(e.account);
						break;
				}
		}
		// Pending events go out in this order: folder started, account started, account skipped.
		// entry ends up as the last of these sent, so a started folder together with a started
		// account replays the account entry's range.
		if (started != null) {
			listener.onFolderStarted(started.account, started.folder);
			entry = started;
		}
		if (pendingAccountProgress != null) {
			listener.onAccountStarted(pendingAccountProgress.account);
			entry = pendingAccountProgress;
		}
		if (pendingAccountSkip != null) {
			listener.onAccountSkipped(pendingAccountSkip.account);
			// The title, set by onAccountFolder and cleared by onAccountCleared, decides which
			// follow-up event is replayed after the skip.
			if (pendingAccountSkip.title != null)
				listener.onAccountFolder(pendingAccountSkip.account, pendingAccountSkip.title);
			else
				listener.onAccountCleared(pendingAccountSkip.account);
			entry = pendingAccountSkip;
		}
		// The range is replayed only when its count is positive, so ranges reset to zero by a
		// start or skip are not sent.
		if ((entry != null) && (entry.rangeCount > 0))
			listener.onFolderRange(entry.account, entry.folder, entry.rangeStart, entry.rangeCount);
	}
	
	@Override public final synchronized void onAccountFinished(Account2 account) { entryFor(account, null).accountState = SyncState.FINISHED; }
	
	/**
	 * The folderName argument is stored as the title of the account-level entry, not used as a
	 * key.
	 */
	@Override public final synchronized void onAccountFolder(Account2 account, String folderName) { entryFor(account, null).title = folderName; }
	
	@Override
	public final synchronized void onFolderRange(Account2 account, String folderName, int rangeStart, int rangeCount) {
		SyncEntry entry = entryFor(account, folderName);
		entry.rangeStart = rangeStart;
		entry.rangeCount = rangeCount;
	}
	
	@Override public final synchronized void onAccountFailed(Account2 account) { entryFor(account, null).accountState = SyncState.FAILED; }
	
	@Override
	public final synchronized void onAccountSkipped(Account2 account) {
		SyncEntry entry = entryFor(account, null);
		// A skip is recorded as a started cleanup and resets the range, matching the other start
		// events.
		entry.cleanupState = SyncState.STARTED;
		entry.rangeStart = 0;
		entry.rangeCount = 0;
	}
	
	@Override public final synchronized void onAccountDone(Account2 account) { entryFor(account, null).cleanupState = SyncState.FINISHED; }
	
	@Override public final synchronized void onAccountCleared(Account2 account) { entryFor(account, null).title = null; }
	
}
