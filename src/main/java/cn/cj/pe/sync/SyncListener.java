/*
 * Base class for sync callbacks, in which every method does nothing and shouldProcess returns
 * true, so subclasses override only the events they need. In this package, CountDownListener
 * overrides the folder finished and failed events. SyncStateTracker overrides the folder, account
 * and range events to record them for later replay.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;

import java.util.List;

public class SyncListener {
	public void onRange(int start, int end) {}
	
	public void onAccountStarted(Account2 account) {}
	
	public void onAccountCount(Account2 account, int count) {}
	
	public void onMessageProgress(Account2 account, Message2 message, MailItem folder, int index, int total, int unreadCount) {}
	
	public void onMessageResult(Account2 account, Message2 message, MailItem folder, Object entity) {}
	
	public void onMessageResultText(Account2 account, Message2 message, MailItem mailItem, Object entity, String status) {}
	
	public void onMessageResultFlag(Account2 account, Message2 message, MailItem mailItem, Object entity, boolean status) {}
	
	/**
	 * SyncStateTracker records this as a started load on the folder's entry and resets that
	 * entry's range to zero.
	 */
	public void onFolderStarted(Account2 account, String mailbox) {}
	
	public void onFolderCount(Account2 account, String mailbox, int finishedCount) {}
	
	/**
	 * SyncStateTracker stores finishedCount and totalCount as processed and total, and replays
	 * them unchanged.
	 */
	public void onFolderFinished(Account2 account, String mailbox, int finishedCount, int totalCount) {}
	
	public void onFolderMessage(Account2 account, String mailbox, Message2 message) {}
	
	public void onFolderFailed(Account2 account, String mailbox, String message) {}
	
	public void onFolderError(Account2 account, String mailbox, String message, String value) {}
	
	public void onFolderException(Account2 account, String mailbox, String message, Throwable throwable) {}
	
	public void onFolderMessageFailed(Account2 account, String mailbox, String message, Message2 item) {}
	
	/**
	 * SyncStateTracker keeps true as STARTED and false as FINISHED in the entry's idleState.
	 */
	public void onFolderChecked(Account2 account, String mailbox, boolean isOpen) {}
	
	public void onFoldersLoaded(Account2 account, DownloadRequest2[] folders) {}
	
	public void onBooleanEvent(boolean value, String subject) {}
	
	/**
	 * By default every folder is accepted.
	 */
	public boolean shouldProcess(DownloadRequest2 folder) { return true; }
	
	public void onMessagesLoaded(List<Message2> messages) {}
	
	public void onTagStarted(String tag) {}
	
	public void onTagMessages(String tag, List<Message2> messages) {}
	
	public void onIdle() {}
	
	public void onTagFinished(String tag) {}
	
	public void onAccountFinished(Account2 account) {}
	
	public void onAccountFolder(Account2 account, String entity) {}
	
	public void onFolderMessageAdded(Account2 account, String mailbox, Message2 message) {}
	
	public void onFolderMessageChanged(Account2 account, String mailbox, String entity, Message2 message) {}
	
	/**
	 * SyncStateTracker stores start and count on the named entry. Account started, folder started
	 * and account skipped events reset them to zero.
	 */
	public void onFolderRange(Account2 account, String mailbox, int start, int end) {}
	
	public void onDone() {}
	
	public void onTagFailed(String tag) {}
	
	public void onAccountFailed(Account2 account) {}
	
	public void onFolderFailedFlag(Account2 account, String mailbox) {}
	
	public void onMessageFailed(Account2 account, String mailbox, Message2 message) {}
	
	public void onReset() {}
	
	/**
	 * SyncStateTracker treats skipped, done, folder and cleared as cleanup events, kept on the
	 * account entry whose folder is null.
	 */
	public void onAccountSkipped(Account2 account) {}
	
	public void onMessageSkipped(Account2 account, String mailbox, Message2 message) {}
	
	public void onPause() {}
	
	public void onAccountDone(Account2 account) {}
	
	public void onMessageSeen(Account2 account, String mailbox, Message2 message) {}
	
	public void onResume() {}
	
	public void onAccountCleared(Account2 account) {}
	
	public void onStop() {}
	
	public void onAccountStopped(Account2 account) {}
	
	public void onAccountRefresh(Account2 account) {}

	
}
