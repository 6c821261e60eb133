package cn.cj.pe.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cj.pe.activity.MailFolderNames;
import cn.cj.pe.bind.SendMailTask;
import cn.cj.pe.f.store.AttachmentStore;
import cn.cj.pe.f.store.LoadedMessage;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.f.store.TryAgainLaterException;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.FetchItem;
import cn.cj.pe.mail.FetchProfile;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.mail.Transport;
import cn.cj.pe.mail.store.ImapFolder;
import cn.cj.pe.mail.store.LocalStore;
import cn.cj.pe.mail.store.RemoteFolder;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.LocalSearch;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.NamedThreadFactory;
import cn.cj.recipient.PersistedState;

import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;
import com.iflytek.speech.InitListener;
import com.melteza.account.activity.LoginType;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.managers.wedgit.EmailAppWidgetProvider;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;
import cn.cj.pe.bind.LoginListener;
import cn.cj.pe.bind.LoginTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mail controller: checks, syncs, sends, moves, flags and deletes mail, and tells its
 * SyncListeners. Work runs in order on one background thread; foreground work before background
 * work. Changes are made in the local store at once and queued as pending commands for the server.
 */
public class ListenerRegistry implements CountDownOwner {
	private static final String TAG = "ListenerRegistry";
	static final String COMMAND_SET_FLAG = "cn.cj.pe.MessagingController.setFlagBulk";
	static final String COMMAND_MOVE_OR_COPY = "cn.cj.pe.MessagingController.moveOrCopyBulk";

	public static final Message2[] EMPTY_MESSAGE_ARRAY = new Message2[0];
	public static final DownloadRequest2[] EMPTY_FOLDER_ARRAY = new DownloadRequest2[0];
	/** Mail ids of the 139 web mail that stand for others, as the server reported them. */
	public static final Map<String, String> replacements = new ConcurrentHashMap<String, String>();
	static final AtomicInteger sequencer = new AtomicInteger(0);

	private static ListenerRegistry instance;

	final Context context;
	final PriorityBlockingQueue<QueueEntry> queuedCommands = new PriorityBlockingQueue<QueueEntry>();
	private final Set<SyncListener> listeners = new CopyOnWriteArraySet<SyncListener>();
	private final SyncStateTracker tracker = new SyncStateTracker();
	private final Map<String, Set<String>> suppressed = new ConcurrentHashMap<String, Set<String>>();
	private final Thread worker;

	// new mail notification and speech
	final NotificationManager notificationManager;
	final Handler handler;
	int newMailCount;
	String latestSubject;
	String latestSender;
	String speechText;
	SpeechSynthesizer synthesizer;
	final InitListener initListener = new SpeechInitListener(this);
	final SynthesizerListener synthesizerListener = new SpeechListener(this);
	boolean speakEnabled;
	boolean speechResumed = true;
	boolean callIdle = true;
	String tag = TAG;
	private boolean callListening;

	// password dialog
	Dialog passwordDialog;
	ProgressDialog progressDialog;
	EditText passwordInput;
	Button confirmButton;
	final Handler accountHandler;

	private ListenerRegistry(Context context) {
		this.context = appContext(context);
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.handler = new MainMessageHandler(this);
		this.accountHandler = handler;
		listeners.add(tracker);
		worker = new NamedThreadFactory(TAG).newThread(new Runnable() {
			@Override
			public void run() {
				runQueue();
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	/** The controller of the running application. */
	public static synchronized ListenerRegistry getInstance(Context context) {
		if (instance == null || instance.context != appContext(context)) instance = new ListenerRegistry(context);
		return instance;
	}

	private static Context appContext(Context context) {
		return context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Creates the controller, so its worker runs before the first job. */
	public static void initialize(Context context) {
		getInstance(context);
	}

	// the command queue

	private void runQueue() {
		while (true) {
			QueueEntry entry;
			try {
				entry = queuedCommands.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				entry.runnable.run();
			} catch (TryAgainLaterException e) {
				new DelayedQueueAdder(this, entry).start();
			} catch (Throwable t) {
				Log.e(TAG, "Error running " + entry.tag, t);
			}
		}
	}

	private void putCommand(String tag, SyncListener listener, Runnable runnable, boolean foreground) {
		QueueEntry entry = new QueueEntry();
		entry.tag = tag;
		entry.listener = listener;
		entry.runnable = runnable;
		entry.flagged = foreground;
		queuedCommands.add(entry);
	}

	void put(String tag, SyncListener listener, Runnable runnable) {
		putCommand(tag, listener, runnable, true);
	}

	void putBackground(String tag, Runnable runnable) {
		putCommand(tag, null, runnable, false);
	}

	// listeners

	public void addListener(SyncListener listener) {
		listeners.add(listener);
		tracker.replayTo(listener);
	}

	public void removeListener(SyncListener listener) {
		listeners.remove(listener);
	}

	public void unregister(SyncListener listener) {
		removeListener(listener);
	}

	List<SyncListener> getListeners() {
		return new ArrayList<SyncListener>(listeners);
	}

	/** The registered listeners, and the given one when it is not registered. */
	List<SyncListener> getListenersIncluding(SyncListener listener) {
		List<SyncListener> result = getListeners();
		if (listener != null && !listeners.contains(listener)) result.add(listener);
		return result;
	}

	List<SyncListener> getListeners(SyncListener listener) {
		return getListenersIncluding(listener);
	}

	/** Tells the message lists of every account to load again. */
	public void refresh() {
		for (Account2 account : AccountManager.getInstance(context).getAccounts()) {
			EmailProvider.notifyChange(context, account.getUuid());
		}
	}

	/** Forgets the remembered sync states and the count of new mail. */
	public void reset() {
		synchronized (tracker) {
			tracker.entries.clear();
		}
		newMailCount = 0;
	}

	// helpers

	static String buildKey(Account2 account, String folderName) {
		return account.getUuid() + ":" + folderName;
	}

	static void closeFolder(DownloadRequest2 folder) {
		if (folder != null) folder.close();
	}

	static String getRootCauseMessage(Throwable t) {
		Throwable root = t;
		while (root.getCause() != null && root.getCause() != root) root = root.getCause();
		String message = root.getMessage();
		return message != null ? message : root.getClass().getSimpleName();
	}

	/** Logs a failure of the account's mail. */
	static void addErrorMessage(Account2 account, String subject, Throwable t) {
		Log.w(TAG, (account == null ? "" : account.getDescription() + ": ") + (subject == null ? "" : subject + ": ") + getRootCauseMessage(t), t);
	}

	void reportError(Account2 account, String subject, Throwable t) {
		addErrorMessage(account, subject, t);
	}

	public static boolean is139Account(Account2 account) {
		return "139".equals(EmailAddressUtils.getDomainLabel(account.getEmail()));
	}

	/** Whether the account may use the network now: sync is on and a network is up. */
	static boolean isNetworkAllowed(Account2 account) {
		return M9.isSyncEnabled() && NetworkUtil.isNetworkAvailable(M9.appContext);
	}

	/** Whether the message is on the server: stored messages that were never sent are not. */
	public static boolean isMessageSynced(Message2 message) {
		return message.getUid() != null && !message.getUid().startsWith("local:");
	}

	public static boolean isMessageMoveCapable(Message2 message) {
		return isMessageSynced(message);
	}

	/** Only IMAP servers hold folders to move messages between. */
	public static boolean isAccountMoveCapable(Account2 account) {
		return account.getStoreUri() != null && account.getStoreUri().startsWith("imap");
	}

	public boolean isMoveCapable(Account2 account) {
		return isAccountMoveCapable(account);
	}

	/** The total size of the attachments of the message of that row id. */
	public static long getAttachmentSize(Account2 account, int messageId) {
		try {
			return account.getLocalStore().getAttachmentsSize(messageId);
		} catch (MessagingException e) {
			return 0;
		}
	}

	public static long querySize(Account2 account, int messageId) {
		return getAttachmentSize(account, messageId);
	}

	/**
	 * The stored messages with all the other messages of their threads, each once.
	 */
	public static List<Message2> collectMessagesInThreads(Account2 account, List messages) throws MessagingException {
		List<Long> ids = new ArrayList<Long>();
		for (Object message : messages) ids.add(((Message2) message).getId());
		return new ArrayList<Message2>(account.getLocalStore().getMessagesById(ids, true));
	}

	private static Message2[] array(List<? extends Message2> messages) {
		return messages.toArray(EMPTY_MESSAGE_ARRAY);
	}

	private static List<String> syncedUids(Message2[] messages) {
		List<String> uids = new ArrayList<String>();
		for (Message2 m : messages) {
			if (isMessageSynced(m)) uids.add(m.getUid());
		}
		return uids;
	}

	private void folderChanged(Account2 account, LocalFolder folder) {
		for (SyncListener l : getListeners()) new UnreadCountTask(this, account, folder.getName(), l).run();
	}

	// checking and syncing mail

	/**
	 * Checks the account, or every account when it is null: sends what waits in the outbox and
	 * syncs the folders that are checked. Listeners hear onDone when all are checked.
	 */
	public void checkMail(Context context, Account2 account, boolean ignoreLastCheckedTime, boolean useManualWakeLock, SyncListener listener) {
		put("checkMail", listener, new CheckMailTask(this, context, account, ignoreLastCheckedTime, listener, null));
	}

	public void syncAccount(Context context, Account2 account, boolean ignoreLastCheckedTime, boolean useManualWakeLock, SyncListener listener) {
		checkMail(context, account, ignoreLastCheckedTime, useManualWakeLock, listener);
	}

	/**
	 * Syncs one folder of the account after the delay, in the foreground or the background queue.
	 */
	public void checkMail(final Account2 account, final String folderName, long delayMillis, final boolean foreground) {
		Runnable queue = new Runnable() {
			@Override
			public void run() {
				if (foreground) put("refresh", null, new RefreshTask(ListenerRegistry.this, account, folderName));
				else putBackground("refresh", new RefreshTask(ListenerRegistry.this, account, folderName));
			}
		};
		if (delayMillis > 0) handler.postDelayed(queue, delayMillis);
		else queue.run();
	}

	/** The inbox and the folders the account shows first. */
	private Collection<String> foldersToCheck(Account2 account) throws MessagingException {
		Set<String> folders = new LinkedHashSet<String>();
		folders.add(account.getInboxFolderName());
		if (isAccountMoveCapable(account)) {
			for (LocalFolder folder : account.getLocalStore().getPersonalNamespaces(false)) {
				if (folder.getDisplayClass() == cn.cj.pe.mail.FolderClass.FIRST_CLASS && !folder.getName().equals(account.getOutboxFolderName())) {
					folders.add(folder.getName());
				}
			}
		}
		return folders;
	}

	void checkMailForAccount(Account2 account, boolean foreground, SyncListener listener) throws MessagingException {
		sendPendingMessages(account, false, false, listener);
		for (String folderName : foldersToCheck(account)) {
			synchronizeMailbox(account, folderName, listener, null, foreground, !foreground);
		}
	}

	/** Syncs the folder of the account with the server, in the foreground queue. */
	public void syncFolder(Account2 account, String folderName, SyncListener listener, DownloadRequest2 remoteFolder) {
		put("synchronizeMailbox", listener, new SyncTask(this, account, folderName, listener, remoteFolder));
	}

	public void synchronize(Account2 account, String folderName, SyncListener listener, DownloadRequest2 remoteFolder) {
		syncFolder(account, folderName, listener, remoteFolder);
	}

	public void register(Account2 account, String folderName, SyncListener listener, DownloadRequest2 remoteFolder) {
		syncFolder(account, folderName, listener, remoteFolder);
	}

	public void register(Account2 account, String folderName) {
		syncFolder(account, folderName, null, null);
	}

	public void refreshFolder(Account2 account, String folderName, SyncListener listener) {
		syncFolder(account, folderName, listener, null);
	}

	/** One folder sync in progress: what its batches of downloads need. */
	private static final class SyncRun {
		DownloadRequest2 remoteFolder;
		LocalFolder localFolder;
		final AtomicInteger newMessages = new AtomicInteger(0);
		boolean notify;
	}

	private final Map<String, SyncRun> syncRuns = new ConcurrentHashMap<String, SyncRun>();

	/**
	 * Makes the local folder match the server's: messages gone from the server go, new ones are
	 * downloaded and stored, and on IMAP the flags follow the server. Pending changes go to the
	 * server first. With notify, new unread mail is notified.
	 */
	void synchronizeMailbox(Account2 account, String folderName, SyncListener listener, DownloadRequest2 providedRemoteFolder, boolean manual, boolean notify) {
		for (SyncListener l : getListenersIncluding(listener)) l.onFolderStarted(account, folderName);
		String key = buildKey(account, folderName);
		SyncRun run = new SyncRun();
		run.notify = notify;
		LocalFolder localFolder = null;
		DownloadRequest2 remoteFolder = null;
		try {
			processPendingCommandsSynchronous(account);
			localFolder = account.getLocalStore().getFolder(folderName);
			localFolder.open(DownloadRequest2.OPEN_MODE_RW);
			remoteFolder = providedRemoteFolder != null ? providedRemoteFolder
					: account.getRemoteStore().getFolder(MailFolderNames.findFolderKey(account, folderName));
			remoteFolder.open(DownloadRequest2.OPEN_MODE_RW);
			run.remoteFolder = remoteFolder;
			run.localFolder = localFolder;
			syncRuns.put(key, run);

			Message2[] remoteMessages = remoteFolder.getMessages(null);
			Map<String, Message2> remoteByUid = new HashMap<String, Message2>();
			for (Message2 m : remoteMessages) remoteByUid.put(m.getUid(), m);
			List<Message2> gone = new ArrayList<Message2>();
			for (Message2 local : localFolder.getMessages(null)) {
				Message2 remote = remoteByUid.get(local.getUid());
				if (remote == null && isMessageSynced(local)) gone.add(local);
				else if (remote != null && remoteFolder instanceof ImapFolder) syncFlags(local, remote);
			}
			if (!gone.isEmpty()) localFolder.destroyMessages(array(gone));

			List<Message2> missing = localFolder.getMissingMessages(Arrays.asList(remoteMessages));
			java.util.Collections.sort(missing, new MessageNumberComparator());
			int todo = missing.size();
			AtomicInteger progress = new AtomicInteger(0);
			ArrayList<Message2> localMessages = new ArrayList<Message2>();
			ArrayList<Message2> remoteList = new ArrayList<Message2>();
			List<Message2> pending = new ArrayList<Message2>();
			FetchProfile fp = new FetchProfile();
			fp.add(FetchItem.FLAGS);
			fp.add(FetchItem.ENVELOPE);
			remoteFolder.fetch(array(missing), fp, new MessageCollector(this, remoteFolder, localFolder, null, account, folderName,
					progress, todo, localMessages, remoteList, pending, true));
			// what the batches of five left
			List<Message2> all = new ArrayList<Message2>(remoteList);
			all.addAll(localMessages);
			downloadMessages(account, remoteFolder.getName(), folderName, localFolder.getMissingMessages(all), progress, todo);

			localFolder.setLastChecked(System.currentTimeMillis());
			localFolder.setStatus(null);
			for (SyncListener l : getListenersIncluding(listener)) {
				new UnreadCountTask(this, account, folderName, l).run();
				l.onFolderFinished(account, folderName, todo, run.newMessages.get());
			}
			if (folderName.equals(account.getInboxFolderName())) EmailAppWidgetProvider.sendRefreshBroadcast(context);
		} catch (Exception e) {
			String message = getRootCauseMessage(e);
			try {
				if (localFolder != null) localFolder.setStatus(message);
			} catch (MessagingException e2) {
				// the status only explains the failure
			}
			for (SyncListener l : getListenersIncluding(listener)) l.onFolderFailed(account, folderName, message);
			if (e instanceof cn.cj.pe.mail.AuthenticationFailedException) {
				// the new password that the dialog or a later sign-in brings clears this again
				account.setPasswordModified(true);
				account.persistState(AccountManager.getInstance(context), account.getUuid());
				handler.obtainMessage(13, account).sendToTarget();
			}
			addErrorMessage(account, null, e);
		} finally {
			syncRuns.remove(key);
			if (providedRemoteFolder == null) closeFolder(remoteFolder);
			closeFolder(localFolder);
		}
	}

	private static void syncFlags(Message2 local, Message2 remote) throws MessagingException {
		for (MessageFlag flag : new MessageFlag[] { MessageFlag.SEEN, MessageFlag.FLAGGED, MessageFlag.ANSWERED }) {
			if (local.isSet(flag) != remote.isSet(flag)) local.setFlag(flag, remote.isSet(flag));
		}
	}

	/** Downloads and stores a batch of messages the MessageCollector queued. */
	void downloadPendingMessages(List pendingMessages, LocalFolder folder, Account2 account, String folderName, boolean isLocal) {
		SyncRun run = syncRuns.get(buildKey(account, folderName));
		if (run == null) return;
		new FetchBatchTask(this, isLocal, account, run.remoteFolder, folder, new ArrayList<Message2>(pendingMessages), new AtomicInteger(0), pendingMessages.size()).run();
	}

	/**
	 * Loads the whole messages from the folder being synced and stores them through a
	 * MessageFinishedListener, which reports progress and new mail.
	 */
	void downloadMessages(Account2 account, String remoteFolderName, String folderName, List messages, AtomicInteger progress, int todo) {
		SyncRun run = syncRuns.get(buildKey(account, folderName));
		if (run == null || messages.isEmpty()) return;
		FetchProfile fp = new FetchProfile();
		fp.add(FetchItem.BODY);
		try {
			run.remoteFolder.fetch(array((List<Message2>) messages), fp, new MessageFinishedListener(this, account, folderName, progress, null,
					run.localFolder, run.newMessages, todo, (int) run.localFolder.getId()));
		} catch (MessagingException e) {
			reportError(account, null, e);
		}
	}

	boolean shouldImportMessage(Account2 account, Message2 message, Date stopDate) {
		return !message.isSet(MessageFlag.DELETED) && !message.olderThan(stopDate);
	}

	/** New unread mail is notified when the sync asked for it, notices are on and not throttled. */
	boolean shouldNotifyForMessage(Account2 account, LocalFolder folder, Message2 message) {
		SyncRun run = syncRuns.get(buildKey(account, folder.getName()));
		return run != null && run.notify && !message.isSet(MessageFlag.SEEN) && M9.isNotifyEnabled()
				&& NotifyThrottle.getInstance().shouldNotify(account, folder.getName());
	}

	/**
	 * Stores messages the server pushed into the local folder, with the usual notices.
	 */
	void processPushedMessages(Account2 account, DownloadRequest2 remoteFolder, LocalFolder localFolder, List messages, boolean foreground) throws MessagingException {
		String key = buildKey(account, localFolder.getName());
		SyncRun run = new SyncRun();
		run.remoteFolder = remoteFolder;
		run.localFolder = localFolder;
		run.notify = !foreground;
		syncRuns.put(key, run);
		try {
			downloadMessages(account, remoteFolder.getName(), localFolder.getName(), localFolder.getMissingMessages(messages), new AtomicInteger(0), messages.size());
		} finally {
			syncRuns.remove(key);
		}
	}

	/**
	 * Shows the new mail notice of the account, with the sound and vibration that the settings
	 * choose, and speaks it when the notify mode says so.
	 */
	void notifyAccount(Context context, Account2 account, Message2 message, int mailboxId) {
		newMailCount++;
		latestSubject = message.getSubject();
		Address[] from = message.getFrom();
		latestSender = from.length > 0 ? from[0].getDisplayName() : "";
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_email)
				.setContentTitle(latestSender)
				.setContentText(latestSubject)
				.setNumber(newMailCount)
				.setAutoCancel(true);
		// the ringtone and the vibration of the notice settings, neither in the quiet time
		if (!M9.isQuietTime()) {
			if (M9.isRingEnabled()) builder.setSound(android.net.Uri.parse(M9.getRingtone()));
			if (M9.isVibrate()) builder.setVibrate(cn.cj.recipient.VibratePatterns.getPattern(0, 1));
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) builder.setContentIntent(PendingIntent.getActivity(context, mailboxId, intent, PendingIntent.FLAG_IMMUTABLE));
		android.os.Message msg = handler.obtainMessage(12, builder.build());
		Bundle data = new Bundle();
		data.putString("account_uuid", account.getUuid());
		msg.setData(data);
		handler.sendMessage(msg);
		handler.sendEmptyMessage(14);
	}

	public void cancelNotifications(Context context, Account2 account) {
		notificationManager.cancel(account.getNotificationId());
		newMailCount = 0;
	}

	/**
	 * Speaks the text once the synthesizer is ready, pausing during calls.
	 */
	void startSpeaking() {
		speakEnabled = synthesizer != null;
		newMailCount = 0;
		if (!callListening) {
			try {
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				telephony.listen(new CallStateListener(this, (byte) 0), PhoneStateListener.LISTEN_CALL_STATE);
				callListening = true;
			} catch (SecurityException e) {
				// without the phone state, speech is not paused for calls
			}
		}
	}

	/**
	 * Lists the account's folders to the listener: the stored ones, or with refreshRemote those of
	 * the server, which the local ones are made to match first.
	 */
	public void listFolders(final Account2 account, final boolean refreshRemote, final SyncListener listener) {
		put("listFolders", listener, new Runnable() {
			@Override
			public void run() {
				for (SyncListener l : getListenersIncluding(listener)) l.onAccountRefresh(account);
				if (refreshRemote) {
					new SyncFoldersTask(ListenerRegistry.this, account, listener).run();
					return;
				}
				try {
					DownloadRequest2[] folders = account.getLocalStore().getPersonalNamespaces(false).toArray(EMPTY_FOLDER_ARRAY);
					for (SyncListener l : getListenersIncluding(listener)) l.onFoldersLoaded(account, folders);
					for (SyncListener l : getListenersIncluding(listener)) l.onAccountStopped(account);
				} catch (MessagingException e) {
					for (SyncListener l : getListenersIncluding(listener)) l.onFolderFailedFlag(account, getRootCauseMessage(e));
				}
			}
		});
	}

	/**
	 * Connects to the account's server and logs in; with fetchFolders also lists its folders.
	 */
	public static void checkSettings(Context context, Account2 account, boolean fetchFolders, boolean useMailSession) throws MessagingException {
		RemoteStore store = RemoteStore.getInstance(account);
		store.checkSettings();
		if (fetchFolders) store.getPersonalNamespaces(true);
	}

	/** Deletes the account's local store and its notices. */
	public void deleteAccount(Context context, Account2 account) {
		cancelNotifications(context, account);
		LocalStore.delete(account, (android.app.Application) this.context);
	}

	// loading messages

	/** The folder's name; a folder given by its row id is looked up. */
	private static String folderName(Account2 account, String folder) throws MessagingException {
		if (folder != null && folder.matches("\\d+")) {
			LocalFolder byId = account.getLocalStore().getFolderById(Long.parseLong(folder));
			if (byId != null) return byId.getName();
		}
		return folder;
	}

	/**
	 * Loads a message for view: the stored copy, downloaded first when it is not complete. The
	 * folder may be given by name or row id.
	 */
	public void loadMessageForView(Account2 account, String folder, String uid, SyncListener listener) {
		try {
			put("loadMessage", listener, new FetchBodyTask(this, account, folderName(account, folder), uid, listener));
		} catch (MessagingException e) {
			for (SyncListener l : getListenersIncluding(listener)) l.onFolderException(account, folder, uid, e);
		}
	}

	/** As loadMessageForView, with the uid first. */
	public void loadMessage(Account2 account, String uid, String folder, SyncListener listener) {
		loadMessageForView(account, folder, uid, listener);
	}

	public void addListener(Account2 account, String uid, String folder, SyncListener listener) {
		loadMessageForView(account, folder, uid, listener);
	}

	/** Downloads the message again, in the background queue. */
	public void loadMessageForViewRemote(Account2 account, String folder, String uid, SyncListener listener) {
		put("loadMessageRemote", listener, new RetryFetchTask(this, account, folder, uid, listener));
	}

	/**
	 * Downloads the whole message from the server, stores it keeping its local flags, and tells
	 * the listeners as a stored message's load does.
	 */
	public void loadMessageRemote(Account2 account, String folderName, String uid, SyncListener listener) {
		LocalFolder localFolder = null;
		DownloadRequest2 remoteFolder = null;
		try {
			localFolder = account.getLocalStore().getFolder(folderName);
			localFolder.open(DownloadRequest2.OPEN_MODE_RW);
			LoadedMessage local = localFolder.getLocalMessage(uid);
			remoteFolder = account.getRemoteStore().getFolder(MailFolderNames.findFolderKey(account, folderName));
			remoteFolder.open(DownloadRequest2.OPEN_MODE_RW);
			Message2 remote = remoteFolder.getMessage(uid);
			if (remote == null) throw new MessagingException("Message not found on the server: " + uid);
			FetchProfile fp = new FetchProfile();
			fp.add(FetchItem.ENVELOPE);
			fp.add(FetchItem.BODY);
			remoteFolder.fetch(new Message2[] { remote }, fp, null);
			if (local != null) remote.setFlags(local.getFlags(), true);
			LoadedMessage stored = localFolder.storeMessage(remote);
			stored.loadBody();
			for (SyncListener l : getListenersIncluding(listener)) l.onFolderMessageChanged(account, folderName, uid, stored);
			for (SyncListener l : getListenersIncluding(listener)) l.onFolderMessageFailed(account, folderName, uid, stored);
			for (SyncListener l : getListenersIncluding(listener)) l.onMessageSkipped(account, uid, stored);
		} catch (Exception e) {
			for (SyncListener l : getListenersIncluding(listener)) l.onFolderException(account, folderName, uid, e);
			reportError(account, null, e);
		} finally {
			closeFolder(remoteFolder);
			closeFolder(localFolder);
		}
	}

	/** A message was shown: listeners get its folder's unread count. */
	void onMessageLoaded(Account2 account, LoadedMessage message) throws MessagingException {
		folderChanged(account, (LocalFolder) message.getFolder());
	}

	/**
	 * The stored messages of a folder, filtered by text in subject or sender, to the callback as
	 * one tagged list. Its task, LoadFolderTask, gives no flags to filter by.
	 */
	void loadMessageList(String accountUuid, String folderName, String filter, MessageFlag[] notIncludeFlags, MessageFlag[] includeFlags, SyncListener callback) {
		callback.onTagStarted(folderName);
		try {
			Account2 account = AccountManager.getInstance(context).getAccount(accountUuid);
			List<Message2> result = new ArrayList<Message2>();
			for (Message2 m : account.getLocalStore().getFolder(folderName).getMessages(null)) {
				if (filter != null && filter.length() > 0) {
					String text = (m.getSubject() + " " + Address.toString(m.getFrom())).toLowerCase();
					if (!text.contains(filter.toLowerCase())) continue;
				}
				result.add(m);
			}
			callback.onTagMessages(folderName, result);
			callback.onTagFinished(folderName);
		} catch (MessagingException e) {
			callback.onTagFailed(folderName);
		}
	}

	/** Downloads one part of a message; progress and result go to the listener. */
	public void downloadAttachment(Account2 account, Message2 message, MailItem part, Object tag, int progressMax, SyncListener listener) {
		put("downloadAttachment", listener, new DownloadAttachmentTask(this, account, message, listener, part, progressMax, tag));
	}

	// searching

	/**
	 * Searches the stored messages of the accounts the search covers; each match goes to the
	 * listener, and its counts into the stats.
	 */
	public PersistedState searchLocalMessages(LocalSearch search, SyncListener listener) {
		PersistedState stats = new PersistedState();
		AccountManager manager = AccountManager.getInstance(context);
		List<Account2> accounts = new ArrayList<Account2>();
		if (search.isAllAccounts()) {
			accounts.addAll(Arrays.asList(manager.getAccounts()));
		} else {
			for (String uuid : search.getAccountUuids()) {
				Account2 account = manager.getAccount(uuid);
				if (account != null) accounts.add(account);
			}
		}
		for (Account2 account : accounts) {
			try {
				account.getLocalStore().searchForMessages(new FlaggedCountListener(this, stats, listener, account), search);
			} catch (MessagingException e) {
				reportError(account, null, e);
			}
		}
		return stats;
	}

	/** Downloads the messages the server found and stores them; the listener gets them as a list. */
	void fetchSearchResults(List results, LocalFolder localFolder, DownloadRequest2 remoteFolder, SyncListener callback) throws MessagingException {
		remoteFolder.open(DownloadRequest2.OPEN_MODE_RW);
		List<Message2> stored = new ArrayList<Message2>();
		FetchProfile fp = new FetchProfile();
		fp.add(FetchItem.ENVELOPE);
		fp.add(FetchItem.BODY);
		for (Object result : results) {
			Message2 message = remoteFolder.getMessage(result instanceof Message2 ? ((Message2) result).getUid() : result.toString());
			if (message == null) continue;
			remoteFolder.fetch(new Message2[] { message }, fp, null);
			stored.add(localFolder.storeMessage(message));
		}
		if (callback != null) callback.onTagMessages(localFolder.getName(), stored);
	}

	// flags

	/**
	 * Sets the flag on stored messages of the folder and, for those on the server, there too.
	 */
	public void setFlag(final Account2 account, final String folderName, final Message2[] messages, final MessageFlag flag, final boolean value) {
		putBackground("setFlag", new Runnable() {
			@Override
			public void run() {
				setFlagInFolder(account, folderName, messages, flag, value);
			}
		});
	}

	/** As setFlag, for the stored messages of those row ids. */
	public void setFlag(Account2 account, List<Long> messageIds, MessageFlag flag, boolean value) {
		putBackground("setFlag", new NotifyTask(this, account, messageIds, flag, value));
	}

	public void setFlagByIds(Account2 account, List<Long> messageIds, MessageFlag flag, boolean value) {
		setFlag(account, messageIds, flag, value);
	}

	/** As setFlag, for all messages of the threads of those root ids. */
	public void setFlagForThreads(Account2 account, List<Long> threadRootIds, MessageFlag flag, boolean value) {
		putBackground("setFlagForThreads", new NotifyAllTask(this, account, threadRootIds, flag, value));
	}

	void setFlagForMessages(Account2 account, List ids, MessageFlag flag, boolean value, boolean threads) {
		try {
			for (Map.Entry<String, List<LoadedMessage>> e : byFolder(account.getLocalStore().getMessagesById((List<Long>) ids, threads)).entrySet()) {
				setFlagInFolder(account, e.getKey(), array(e.getValue()), flag, value);
			}
		} catch (MessagingException e) {
			reportError(account, null, e);
		}
	}

	/** The messages by the name of the folder each is in. */
	private static <T extends Message2> Map<String, List<T>> byFolder(List<T> messages) {
		Map<String, List<T>> byFolder = new LinkedHashMap<String, List<T>>();
		for (T m : messages) {
			String name = m.getFolder().getName();
			if (!byFolder.containsKey(name)) byFolder.put(name, new ArrayList<T>());
			byFolder.get(name).add(m);
		}
		return byFolder;
	}

	private void setFlagInFolder(Account2 account, String folderName, Message2[] messages, MessageFlag flag, boolean value) {
		try {
			LocalFolder folder = account.getLocalStore().getFolder(folderName);
			folder.setFlags(messages, new MessageFlag[] { flag }, value);
			folderChanged(account, folder);
			List<String> uids = syncedUids(messages);
			if (!uids.isEmpty() && !folderName.equals(account.getOutboxFolderName())) {
				new SetFlagsTask(this, uids.toArray(new String[0]), folderName, null, (value ? "" : "!") + flag.name(), account).run();
				processPendingCommandsSynchronous(account);
			}
		} catch (MessagingException e) {
			reportError(account, null, e);
		}
	}

	/** Marks alarm tasks on the server with the keyword of their state (0, 1 or 2). */
	public void syncTaskFlags(final Account2 account, final Message2[] messages, final int type) {
		putBackground("syncTaskFlags", new Runnable() {
			@Override
			public void run() {
				List<String> uids = syncedUids(messages);
				if (uids.isEmpty()) return;
				new SetFlagsTask(ListenerRegistry.this, uids.toArray(new String[0]), messages[0].getFolder().getName(), null, "$Task" + type, account).run();
				processPendingCommandsSynchronous(account);
			}
		});
	}

	// pending commands

	void queuePendingCommand(Account2 account, LabeledStrings command) {
		try {
			account.getLocalStore().addPendingCommand(command);
		} catch (MessagingException e) {
			reportError(account, "Cannot queue " + command, e);
		}
	}

	/**
	 * Carries out the pending commands in order. One that fails is dropped after being reported;
	 * when the server asks to try again later, it and those after it stay.
	 */
	void processPendingCommandsSynchronous(Account2 account) {
		if (account.getStoreUri() == null) return;
		try {
			AttachmentStore store = account.getLocalStore();
			for (Map.Entry<Long, LabeledStrings> e : store.getPendingCommands().entrySet()) {
				try {
					new ExecuteCommandTask(this, account, e.getValue()).run();
				} catch (TryAgainLaterException retry) {
					return;
				}
				store.removePendingCommand(e.getKey());
			}
		} catch (MessagingException e) {
			reportError(account, null, e);
		}
	}

	/**
	 * Carries out one change on the server. setFlagBulk: folder, folder to move to or empty, flag
	 * ("!" clears it; a name that is no MessageFlag is a keyword), uids. moveOrCopyBulk: folder,
	 * destination, "true" to copy, uids.
	 */
	void processPendingCommand(Account2 account, LabeledStrings command) throws MessagingException {
		String[] v = command.values;
		DownloadRequest2 folder = account.getRemoteStore().getFolder(MailFolderNames.findFolderKey(account, v[0]));
		try {
			folder.open(DownloadRequest2.OPEN_MODE_RW);
			List<Message2> messages = new ArrayList<Message2>();
			for (int i = 3; i < v.length; i++) {
				Message2 m = folder.getMessage(v[i]);
				if (m != null) messages.add(m);
			}
			if (messages.isEmpty()) return;
			Message2[] array = array(messages);
			String dest = v[1] == null || v[1].length() == 0 ? null : MailFolderNames.findFolderKey(account, v[1]);
			if (COMMAND_SET_FLAG.equals(command.label)) {
				boolean value = !v[2].startsWith("!");
				String name = value ? v[2] : v[2].substring(1);
				MessageFlag flag = null;
				for (MessageFlag f : MessageFlag.values()) {
					if (f.name().equals(name)) flag = f;
				}
				if (flag != null) {
					folder.setFlags(array, new MessageFlag[] { flag }, value);
					if (flag == MessageFlag.DELETED && value) folder.expunge();
				} else if (name.length() > 0 && folder instanceof RemoteFolder) {
					((RemoteFolder) folder).setKeyword(array, name, value);
				}
				if (dest != null) folder.moveMessages(array, dest);
			} else if (COMMAND_MOVE_OR_COPY.equals(command.label)) {
				if (Boolean.parseBoolean(v[2])) folder.copyMessages(array, dest);
				else folder.moveMessages(array, dest);
			}
		} finally {
			closeFolder(folder);
		}
	}

	// deleting

	void suppressMessages(Account2 account, List messages) {
		Set<String> set = suppressed.get(account.getUuid());
		if (set == null) {
			set = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			suppressed.put(account.getUuid(), set);
		}
		for (Object m : messages) set.add(suppressionKey((Message2) m));
	}

	private void unsuppressMessages(Account2 account, Message2[] messages) {
		Set<String> set = suppressed.get(account.getUuid());
		if (set != null) for (Message2 m : messages) set.remove(suppressionKey(m));
	}

	private static String suppressionKey(Message2 message) {
		return (message.getFolder() == null ? "" : message.getFolder().getName()) + ":" + message.getUid();
	}

	/** Whether the message is being deleted, so lists leave it out. */
	boolean isMessageSuppressed(Account2 account, Message2 message) {
		Set<String> set = account == null ? null : suppressed.get(account.getUuid());
		return set != null && set.contains(suppressionKey(message));
	}

	/**
	 * Deletes the stored messages: on an IMAP account they go to the trash folder, here and on the
	 * server; from the trash, the outbox or a POP3 account they are deleted for good, on the
	 * server too.
	 */
	public void deleteMessages(List<Message2> messages) {
		Map<DownloadRequest2, List<Message2>> byFolder = new LinkedHashMap<DownloadRequest2, List<Message2>>();
		for (Message2 m : messages) {
			if (!byFolder.containsKey(m.getFolder())) byFolder.put(m.getFolder(), new ArrayList<Message2>());
			byFolder.get(m.getFolder()).add(m);
		}
		for (Map.Entry<DownloadRequest2, List<Message2>> e : byFolder.entrySet()) {
			new DeleteMessagesListener(this, e.getValue()).onMessagesLoaded(e.getKey().getAccount(), e.getKey(), e.getValue());
		}
	}

	void deleteThreadsSynchronous(Account2 account, String folderName, List messages) {
		deleteMessagesSynchronous(account, folderName, array((List<Message2>) messages), null);
	}

	void deleteMessagesSynchronous(Account2 account, String folderName, Message2[] messages, SyncListener listener) {
		try {
			LocalFolder folder = account.getLocalStore().getFolder(folderName);
			String trash = account.getTrashFolderName();
			List<String> uids = syncedUids(messages);
			boolean local = folderName.equals(account.getOutboxFolderName());
			if (isAccountMoveCapable(account) && trash != null && !folderName.equals(trash) && !local) {
				folder.moveMessages(messages, trash);
				if (!uids.isEmpty()) queueMoveOrCopy(account, folderName, trash, false, uids);
			} else {
				folder.destroyMessages(messages);
				if (!uids.isEmpty() && !local) new SetFlagsTask(this, uids.toArray(new String[0]), folderName, "", MessageFlag.DELETED.name(), account).run();
			}
			folderChanged(account, folder);
			processPendingCommandsSynchronous(account);
		} catch (MessagingException e) {
			reportError(account, null, e);
		} finally {
			unsuppressMessages(account, messages);
		}
	}

	private void queueMoveOrCopy(Account2 account, String folder, String dest, boolean copy, List<String> uids) {
		LabeledStrings command = new LabeledStrings();
		command.label = COMMAND_MOVE_OR_COPY;
		List<String> values = new ArrayList<String>(Arrays.asList(folder, dest, String.valueOf(copy)));
		values.addAll(uids);
		command.values = values.toArray(new String[0]);
		queuePendingCommand(account, command);
	}

	// moving and copying

	public void moveMessage(Account2 account, String srcFolder, Message2 message, String destFolder) {
		putBackground("moveMessage", new MoveMessagesAsyncTask(this, account, srcFolder, java.util.Collections.singletonList(message), destFolder));
	}

	public void copyMessage(Account2 account, String srcFolder, Message2 message, String destFolder) {
		putBackground("copyMessage", new CopyMessagesTask(this, account, srcFolder, java.util.Collections.singletonList(message), destFolder));
	}

	/** Moves the messages with the rest of their threads. */
	public void moveMessages(Account2 account, String srcFolder, List<Message2> messages, String destFolder) {
		putBackground("moveMessages", new MoveMessagesTask(this, account, messages, srcFolder, destFolder));
	}

	/** Copies the messages with the rest of their threads. */
	public void copyMessages(Account2 account, String srcFolder, List<Message2> messages, String destFolder) {
		putBackground("copyMessages", new CopyMessagesAsyncTask(this, account, messages, srcFolder, destFolder));
	}

	/**
	 * Moves or copies the stored messages into the other local folder and, on IMAP, on the server,
	 * each from the folder it is in, as setFlagForMessages does: the rows of a counting folder and
	 * the rest of a thread come from other folders than srcFolder, the one the caller shows.
	 */
	void moveOrCopyMessages(Account2 account, String srcFolder, List messages, String destFolder, boolean isCopy) {
		try {
			AttachmentStore store = account.getLocalStore();
			for (Map.Entry<String, List<Message2>> e : byFolder((List<Message2>) messages).entrySet()) {
				Message2[] array = array(e.getValue());
				LocalFolder src = store.getFolder(e.getKey());
				if (isCopy) src.copyMessages(array, destFolder);
				else src.moveMessages(array, destFolder);
				List<String> uids = syncedUids(array);
				if (!uids.isEmpty() && isAccountMoveCapable(account)) {
					queueMoveOrCopy(account, e.getKey(), destFolder, isCopy, uids);
					processPendingCommandsSynchronous(account);
				}
				folderChanged(account, src);
			}
			folderChanged(account, store.getFolder(destFolder));
		} catch (MessagingException e) {
			reportError(account, null, e);
		}
	}

	// sending

	/**
	 * Stores the message in the outbox and sends what waits there; with notify the listeners hear
	 * how each send went.
	 */
	public void sendMessage(Account2 account, Message2 message, boolean notify) {
		try {
			account.getLocalStore().getFolder(account.getOutboxFolderName()).storeMessage(message);
		} catch (MessagingException e) {
			reportError(account, "Cannot store message to send", e);
			return;
		}
		put("sendPendingMessages", null, new SendPendingTask(this, account, notify, null));
	}

	public void startSync(Account2 account, Message2 message, boolean notify) {
		sendMessage(account, message, notify);
	}

	/** Sends what waits in the outbox, failed messages too. */
	public void sendPendingMessages(Account2 account, SyncListener listener) {
		put("sendPendingMessages", listener, new SendTask(this, account, listener));
	}

	/**
	 * Sends the messages of the outbox: 139 accounts through their web mail, others over SMTP.
	 * Each sent message goes to the sent folder; one that fails stays, marked failed, and is only
	 * sent again when failed ones are included.
	 */
	void sendPendingMessages(Account2 account, boolean notify, boolean includeFailed, SyncListener listener) {
		for (SyncListener l : getListenersIncluding(listener)) l.onAccountStarted(account);
		boolean failed = false;
		try {
			LocalFolder outbox = account.getLocalStore().getFolder(account.getOutboxFolderName());
			for (Message2 m : outbox.getMessages(null)) {
				if (m.isSet(MessageFlag.X_SEND_FAILED) && !includeFailed) continue;
				LoadedMessage message = (LoadedMessage) m;
				message.loadBody();
				SendMessageCallback callback = new SendMessageCallback(this, account, message.getId(), message, notify);
				if (is139Account(account)) {
					new SendMailTask(context, account, message, callback).execute();
					continue;
				}
				Transport transport = Transport.getInstance(account);
				try {
					transport.sendMessage(message);
				} catch (MessagingException e) {
					reportError(account, "Sending failed", e);
					failed = true;
					callback.onFailure();
					continue;
				} finally {
					transport.close();
				}
				callback.onSuccess();
			}
		} catch (MessagingException e) {
			reportError(account, null, e);
			failed = true;
		}
		for (SyncListener l : getListenersIncluding(listener)) {
			if (failed) l.onAccountFailed(account);
			else l.onAccountFinished(account);
		}
	}

	/** After a failed sync the failed messages are sent again too. */
	void processSendQueue(Account2 account, String folder, long lastSyncTime, boolean lastSyncSuccess) {
		sendPendingMessages(account, false, !lastSyncSuccess, null);
	}

	/** Moves a sent message from the outbox to the sent folder, marked read; without one it goes. */
	void afterMessageSent(Account2 account, Message2 message, boolean success) throws MessagingException {
		if (!success) return;
		LocalFolder outbox = (LocalFolder) message.getFolder();
		if (account.getSentFolderName() == null) {
			outbox.destroyMessages(new Message2[] { message });
			return;
		}
		message.setFlag(MessageFlag.SEEN, true);
		message.setFlag(MessageFlag.X_SEND_FAILED, false);
		outbox.moveMessages(new Message2[] { message }, account.getSentFolderName());
	}

	/** A message still in the outbox when its send ends has failed and is marked so. */
	void finishSending(Account2 account, long messageId) {
		try {
			for (LoadedMessage m : account.getLocalStore().getMessagesById(java.util.Collections.singletonList(messageId), false)) {
				if (m.getFolder().getName().equals(account.getOutboxFolderName())) m.setFlag(MessageFlag.X_SEND_FAILED, true);
			}
		} catch (MessagingException e) {
			reportError(account, null, e);
		}
	}

	/** Tells the user whether the message was sent: error is null when it was. */
	void onSendSuccess(Account2 account, Message2 message, final Exception error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.prepare(context, error == null ? "邮件已发送" : "邮件发送失败", Toast.LENGTH_SHORT);
				ToastUtil.show();
			}
		});
	}

	// password dialog

	/**
	 * Asks for the account's new password when the server refused the old one.
	 */
	void checkPassword(Account2 account) {
		Activity activity = M9.currentActivity;
		if (activity == null || activity.isFinishing()) return;
		if (passwordDialog != null) passwordDialog.dismiss();
		passwordInput = new EditText(activity);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
		confirmButton = new Button(activity);
		confirmButton.setText("确定");
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new UpdatePasswordClickListener(this, account));
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new DismissClickListener(this));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(passwordInput);
		layout.addView(confirmButton);
		layout.addView(cancel);
		passwordDialog = new AlertDialog.Builder(activity).setTitle("邮箱密码已更改，请输入新密码").setView(layout).create();
		passwordDialog.show();
	}

	void releasePasswordDialog() {
		passwordDialog = null;
		passwordInput = null;
		confirmButton = null;
	}

	void showProgressDialog(Context context, int titleRes, int messageRes, boolean indeterminate, boolean cancelable) {
		Activity activity = M9.currentActivity;
		if (activity == null || activity.isFinishing()) return;
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		progressDialog = ProgressDialog.show(activity, titleRes == 0 ? null : context.getString(titleRes), context.getString(messageRes), indeterminate, cancelable);
	}

	void showResultDialog(Context context, int iconRes, int messageRes, boolean finishOnClose, boolean cancelable) {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		progressDialog = null;
		final Activity activity = M9.currentActivity;
		if (activity == null || activity.isFinishing()) return;
		new AlertDialog.Builder(activity).setIcon(iconRes).setMessage(messageRes).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, !finishOnClose ? null : new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** Logs in to the 139 service again with the changed password. */
	void login(String user, String password) {
		new LoginTask(LoginType.PHONENUMBER, user, password, new LoginListener() {
			@Override
			public void onSuccess(String alias) {
				// the account already holds the new password
			}

			@Override
			public void onFailure(String alias) {
				handler.sendEmptyMessage(3);
			}
		}).start();
	}
}
