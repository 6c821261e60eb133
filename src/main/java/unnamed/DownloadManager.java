/*
 * Runs mail work in the background and reports each outcome on the main thread. Each public
 * request method wraps its work in a Job and passes it, with an optional Listener, to submit.
 * submit hands out an increasing task id, records the id in SyncTaskRegistry and queues a Runnable
 * on SyncService. When the job ends, finish clears that bookkeeping and posts the result to the
 * starting listener and to any watchers added with addListener. The blocking helpers
 * checkIncoming, syncFoldersNow, fetchNow and sendNow do the server work through Store, Folder and
 * Transport, and write the results into the content provider. The jobs, listeners and watchers
 * maps are shared by the calling thread, the worker and the main thread, and they are touched only
 * under the instance lock.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synolor.email.mail.Store;
import com.synolor.email.mail.Transport;
import com.synolor.email.mail.store.ImapStore;
import com.synolor.emailcommon.mail.Folder;
import com.synolor.emailcommon.mail.MessagingException;
import com.synolor.emailcommon.provider.Account;
import com.synolor.emailcommon.provider.HostAuth;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/**
 * The mail jobs of the pe screens: checking server settings, fetching folders and mail into the
 * pe provider, sending, and the account operations. Jobs run one at a time on SyncService; each
 * returns a task id, and its listener hears the result on the main thread unless it was
 * cancelled first.
 */
public class DownloadManager {
    /** Told the result of a job. */
    public interface Listener {
        /**
         * message is the exception's message when the job threw, and null otherwise. success is
         * false after a throw.
         */
        void onResult(int taskId, boolean success, String message);
    }

    /**
     * The return value becomes the success flag. Any exception becomes a failure whose message is
     * passed on.
     */
    interface Job {
        boolean run() throws Exception;
    }

    /** Messages fetched from a folder at a time. */
    static final int PAGE = 25;

    /**
     * Created lazily by getInstance and then reused by every later call.
     */
    private static DownloadManager instance;
    private final Context context;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Task ids start at 1 and grow by one per submit, so addListener's check for -1 never matches
     * a real id.
     */
    private final AtomicInteger ids = new AtomicInteger(1);
    /**
     * An id is present only while its job has neither finished nor been cancelled. addListener
     * relies on this to decide whether to attach.
     */
    private final Map<Integer, Future<?>> jobs = new HashMap<Integer, Future<?>>();
    /**
     * Removing an entry here is how cancel keeps a result from reaching the starting listener.
     */
    private final Map<Integer, Listener> listeners = new HashMap<Integer, Listener>();
    /** Listeners that watch a job besides the one that started it (a screen opened again). */
    private final Map<Integer, java.util.List<Listener>> watchers = new HashMap<Integer, java.util.List<Listener>>();

    /**
     * Only the application context is kept, so the singleton does not hold on to the activity it
     * was first called from.
     */
    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls at once get the same instance. The context passed to
     * later calls is ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    /**
     * Returns the id at once; the job itself runs later on SyncService.
     */
    private int submit(Listener listener, final Job job) {
        final int id = ids.getAndIncrement();
        // The listener is stored before the job is queued, so a job that ends immediately still
        // finds it in finish.
        synchronized (this) {
            if (listener != null) {
                listeners.put(id, listener);
            }
        }
        SyncTaskRegistry.add(id);
        Future<?> future = SyncService.getInstance().submit(new Runnable() {
            public void run() {
                boolean ok = false;
                String message = null;
                try {
                    // Returning false and throwing both count as failure, but only a throw
                    // supplies a message.
                    ok = job.run();
                } catch (Exception e) {
                    message = e.getMessage();
                }
                // Called for both outcomes from the worker thread. It posts the listener calls to
                // the main thread rather than calling them here.
                finish(id, ok, message);
            }
        });
        // The Future is kept so that cancel can interrupt the job by its id.
        synchronized (this) {
            jobs.put(id, future);
        }
        return id;
    }

    /**
     * All three entries are removed under one lock. A concurrent cancel or addListener therefore
     * sees either the whole job or none of it.
     */
    private void finish(final int id, final boolean ok, final String message) {
        SyncTaskRegistry.remove(id);
        final Listener listener;
        final java.util.List<Listener> watching;
        synchronized (this) {
            jobs.remove(id);
            listener = listeners.remove(id);
            watching = watchers.remove(id);
        }
        // The watchers' post is queued before the starting listener's, so watchers hear the result
        // first. If the starting listener was cancelled, only the watchers are told.
        if (watching != null) {
            handler.post(new Runnable() {
                public void run() {
                    for (Listener w : watching) {
                        w.onResult(id, ok, message);
                    }
                }
            });
        }
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onResult(id, ok, message);
                }
            });
        }
    }

    /** Tells the listener too when the job ends. */
    public synchronized void addListener(int taskId, Listener listener) {
        // Does nothing for id -1, for a null listener, or for an id no longer in jobs because the
        // job finished or was cancelled.
        if (taskId == -1 || listener == null || !jobs.containsKey(taskId)) {
            return;
        }
        java.util.List<Listener> list = watchers.get(taskId);
        if (list == null) {
            list = new java.util.ArrayList<Listener>();
            watchers.put(taskId, list);
        }
        // Adding the same listener twice still gets it only one call.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Only watchers are removed here. The listener given to submit can only be dropped through
     * cancel.
     */
    public synchronized void removeListener(int taskId, Listener listener) {
        java.util.List<Listener> list = watchers.get(taskId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Makes the preview of a downloaded attachment (see PreviewMaker); the listener is told. */
    public int requestPreview(final Attachment attachment, Listener listener) {
        // PreviewMaker.make's return value becomes the success flag.
        return submit(listener, new Job() {
            public boolean run() throws Exception {
                return PreviewMaker.make(context, attachment);
            }
        });
    }

    // ---- cancelling

    /** Forgets the job's listener; with interrupt the job is stopped too. */
    public synchronized void cancel(int taskId, boolean interrupt) {
        // Without interrupt the job keeps running. finish then finds no starting listener, but it
        // still tells any watchers.
        listeners.remove(taskId);
        Future<?> job = jobs.remove(taskId);
        if (job != null && interrupt) {
            // Future.cancel(true) interrupts the worker if the job is running, and stops a queued
            // job from ever starting.
            job.cancel(true);
        }
    }

    /**
     * The listener argument is not used. This only forgets the starting listener and lets the job
     * run on.
     */
    public void cancel(int taskId, Listener listener) {
        cancel(taskId, false);
    }

    /**
     * Same as cancel(taskId, interrupt), as is cancelRequest.
     */
    public void cancelTask(int taskId, boolean interrupt) {
        cancel(taskId, interrupt);
    }

    public void cancelRequest(int taskId, boolean interrupt) {
        cancel(taskId, interrupt);
    }

    /**
     * Always interrupts the job; the listener argument is unused.
     */
    public void cancelSyncRequest(int taskId, Listener listener) {
        cancel(taskId, true);
    }

    /**
     * Drops the listener given to submit, not a watcher; watchers are removed with removeListener.
     * The job keeps running.
     */
    public void removeObserver(int taskId, Listener listener) {
        cancel(taskId, false);
    }

    // ---- checking settings

    static Account toStoreAccount(ServerConfig config) {
        // Security code 1 maps to SSL, 2 to TLS and any other value to none. For example,
        // outSecurity 2 with outAuth true gives FLAG_TLS | FLAG_AUTHENTICATE on the SMTP side. The
        // incoming side never gets the authenticate flag.
        HostAuth recv = new HostAuth(config.protocol, config.host, config.port,
                config.security == 1 ? HostAuth.FLAG_SSL : config.security == 2 ? HostAuth.FLAG_TLS : 0,
                config.userName, config.password);
        HostAuth send = new HostAuth("smtp", config.outHost, config.outPort,
                (config.outSecurity == 1 ? HostAuth.FLAG_SSL : config.outSecurity == 2 ? HostAuth.FLAG_TLS : 0)
                        | (config.outAuth ? HostAuth.FLAG_AUTHENTICATE : 0),
                config.outUserName, config.outPassword);
        return new Account(config.address, recv, send);
    }

    /** Logs in to the incoming server. */
    public boolean checkIncoming(ServerConfig config) throws MessagingException {
        // A failed login arrives as the MessagingException from checkSettings, and the store is
        // closed either way. The true return only means that nothing was thrown.
        Store store = Store.getInstance(toStoreAccount(config), context);
        try {
            store.checkSettings();
        } finally {
            store.close();
        }
        return true;
    }

    /** Connects to (and if asked logs in to) the outgoing server. */
    public boolean checkOutgoing(ServerConfig config) throws MessagingException {
        // Success is signalled by not throwing. Any failure goes up as a MessagingException to the
        // job that called this.
        Transport.getInstance(context, toStoreAccount(config)).checkSettings();
        return true;
    }

    /**
     * The AddAccountTask is the listener, and only the incoming server is checked.
     */
    public int enqueue(AddAccountTask task, final ServerConfig config) {
        return submit(task, new Job() {
            public boolean run() throws Exception {
                return checkIncoming(config);
            }
        });
    }

    public int execute(AccountCheckTask task, final ServerConfig config) {
        return submit(task, new Job() {
            public boolean run() throws Exception {
                return checkIncoming(config);
            }
        });
    }

    /**
     * This overload checks only the outgoing (SMTP) settings of the config.
     */
    public int execute(SendTask task, final ServerConfig config) {
        return submit(task, new Job() {
            public boolean run() throws Exception {
                return checkOutgoing(config);
            }
        });
    }

    /** Checks the account's incoming server with a new password. */
    public int submitVerify(Listener task, final long accountId, final String password) {
        return submit(task, new Job() {
            public boolean run() throws Exception {
                // The password is set on the object returned by getServerConfig. A null config
                // causes a NullPointerException, which is reported as a failed job.
                ServerConfig config = AccountUtils.getServerConfig(accountId);
                config.password = password;
                return checkIncoming(config);
            }
        });
    }

    /** Checks that the account's stored incoming server answers. */
    public int requestNetworkTest(Listener task, final long accountId, boolean unused) {
        // The boolean argument is not used.
        return submit(task, new Job() {
            public boolean run() throws Exception {
                return checkIncoming(AccountUtils.getServerConfig(accountId));
            }
        });
    }

    // ---- folders

    /** Lists the server's folders into the account's folders; blocking. */
    public boolean syncFoldersNow(long accountId) {
        // Returns false instead of throwing, both for an unknown account and for any
        // MessagingException from the server.
        ServerConfig config = AccountUtils.getServerConfig(accountId);
        if (config == null) {
            return false;
        }
        Store store = null;
        try {
            store = Store.getInstance(toStoreAccount(config), context);
            ContentResolver cr = resolver();
            for (Folder.FolderInfo info : store.listFolders()) {
                // Only names the account does not already have are inserted, so a second run adds
                // no duplicates. Existing rows are neither updated nor removed.
                if (MailQueries.getFolderId(accountId, info.name) == -1L) {
                    ContentValues cv = new ContentValues();
                    // New rows get parent 0, sort 4 and type 11. The server name is used both as
                    // the display name and as baseFolderId.
                    cv.put("account", accountId);
                    cv.put("parent", 0L);
                    cv.put("sort", 4);
                    cv.put("type", 11);
                    cv.put("name", info.name);
                    cv.put("baseFolderId", info.name);
                    cv.put("delimiter", String.valueOf(info.delimiter));
                    cr.insert(FolderQueries.getAccountFoldersUri(accountId), cv);
                }
            }
            // folders made here first are made on the server now
            Cursor c = FolderQueries.queryFolders(cr, accountId, "type=11 AND baseFolderId IS NOT NULL", null);
            // Only IMAP stores create folders. The query also matches the rows just inserted
            // above, so their names are passed to createFolder as well.
            if (c != null && store instanceof ImapStore) {
                while (c.moveToNext()) {
                    ((ImapStore) store).createFolder(c.getString(c.getColumnIndexOrThrow("baseFolderId")));
                }
            }
            // Runs for non-IMAP stores too, so the cursor is closed in both cases.
            if (c != null) {
                c.close();
            }
            return true;
        } catch (MessagingException e) {
            return false;
        } finally {
            if (store != null) {
                store.close();
            }
        }
    }

    /**
     * The boolean argument is unused.
     */
    public int syncFolders(Listener listener, final long accountId, boolean unused) {
        return submit(listener, new Job() {
            public boolean run() {
                return syncFoldersNow(accountId);
            }
        });
    }

    // ---- fetching mail

    /**
     * Fetches the newest page of a folder (or, with older, the page before the mail already
     * here) into the provider; returns how many messages were new. Account 0 fetches the
     * folder of every account.
     */
    public int fetchNow(long accountId, String key, boolean older) throws MessagingException {
        // Account 0 fetches from each account id in turn and sums the counts. An exception from
        // one account stops the accounts after it.
        if (accountId == 0L) {
            int count = 0;
            for (Long id : AccountUtils.getAccountIds()) {
                count += fetchNow(id, key, older);
            }
            return count;
        }
        // A null or empty key means the inbox.
        String folderKey = TextUtils.isEmpty(key) ? "INBOX" : key;
        ServerConfig config = AccountUtils.getServerConfig(accountId);
        long folderId = MailQueries.getFolderId(accountId, folderKey);
        // Returns 0 without contacting the server for an unknown account or a folder not yet in
        // the provider. Folder rows are added by syncFoldersNow.
        if (config == null || folderId == -1L) {
            return 0;
        }
        ContentResolver cr = resolver();
        int folderType = MailQueries.getFolderType(cr, accountId, folderId);
        Store store = Store.getInstance(toStoreAccount(config), context);
        int added = 0;
        try {
            Folder folder = store.getFolder(folderKey);
            folder.open();
            // For older, skip is the number of messages already stored. For example, 50 stored
            // gives skip 50, so 25 messages past those 50 are requested.
            int skip = older ? MailProvider.getMessageCount(accountId, folderId) : 0;
            for (Message message : folder.getNewestMessages(skip, PAGE)) {
                String uid = folder.getUid(message);
                // Messages are matched by server uid, so a page fetched twice adds nothing. Only
                // uids not seen before are counted.
                if (!MessageStore.exists(cr, accountId, folderId, uid)) {
                    MessageStore.insertMessage(context, accountId, folderId, folderType, uid, (MimeMessage) message);
                    added++;
                }
            }
            // Reached only when the whole page was stored. If the loop throws, the folder is not
            // marked synced, but the store is still closed in finally.
            folder.close(false);
            MailQueries.setFolderSynced(cr, accountId, folderKey);
        } finally {
            store.close();
        }
        // The mail list is told to refresh only when at least one message was added.
        if (added > 0) {
            ModeChecker.markMailChanged();
            context.sendBroadcast(new Intent("refresh_mail_list"));
        }
        return added;
    }

    /**
     * The fetch count is discarded, so the job succeeds unless fetchNow throws.
     */
    private Job fetchJob(final long accountId, final String key, final boolean older) {
        return new Job() {
            public boolean run() throws Exception {
                fetchNow(accountId, key, older);
                return true;
            }
        };
    }

    public int syncAccount(Listener task, long accountId, boolean notify, String accountName, String key,
            Object unused) {
        // notify, accountName and the last argument are unused; only accountId and key reach the
        // job.
        return submit(task, fetchJob(accountId, key, false));
    }

    public int fetchMail(Listener listener, long accountId, boolean notify, Object a, Object b, Object c) {
        // Always fetches INBOX; the notify flag and the three object arguments are unused.
        return submit(listener, fetchJob(accountId, "INBOX", false));
    }

    public int fetchFolder(Listener listener, long accountId, boolean notify, String address, int pages,
            String key) {
        // address and pages are unused, so one page of PAGE messages is fetched whatever pages
        // says.
        return submit(listener, fetchJob(accountId, key, false));
    }

    /** The mail before what is here already. */
    public int fetchHistory(long accountId, Listener callback, String key, Object unused) {
        return submit(callback, fetchJob(accountId, key, true));
    }

    /** Fetches the inbox and announces new mail. */
    public int checkNewMail(final long accountId) {
        // No listener is stored, so only watchers added with addListener hear the result.
        return submit(null, new Job() {
            public boolean run() throws Exception {
                // The notification is raised only when this fetch added at least one message.
                if (fetchNow(accountId, "INBOX", false) > 0) {
                    NotificationManager.getInstance(context).notifyNewMail(accountId);
                }
                return true;
            }
        });
    }

    /** Fetches every received folder of the account. */
    public int startSync(Listener observer, final long accountId) {
        return submit(observer, new Job() {
            public boolean run() throws Exception {
                // The folder list is refreshed first, and a false return is ignored, so folders
                // already known are still fetched. A throw from any one folder's fetch ends the
                // loop.
                syncFoldersNow(accountId);
                for (FolderItem item : MailQueries.getFolders(resolver(), accountId)) {
                    fetchNow(accountId, item.getServerName(), false);
                }
                return true;
            }
        });
    }

    public int requestSync(Listener listener, long accountId) {
        // The same job as startSync.
        return startSync(listener, accountId);
    }

    /** Fetches the inbox of every account whose sync is on. */
    public int refreshAll(Listener listener) {
        return submit(listener, new Job() {
            public boolean run() throws Exception {
                for (Long id : AccountUtils.getAccountIds()) {
                    // Accounts whose sync is off, including those paused through
                    // setAccountSuspended, are skipped.
                    if (AccountUtils.isSyncEnabled(id)) {
                        fetchNow(id, "INBOX", false);
                    }
                }
                return true;
            }
        });
    }

    /** Fetches an attachment's file again from the server. */
    public int downloadAttachment(Listener listener, final long accountId, final long partId) {
        return submit(listener, new Job() {
            public boolean run() throws Exception {
                // openStore throws for an unknown account, which reports a failure. The store is
                // closed even if refetchAttachment throws.
                Store store = openStore(accountId);
                try {
                    return MessageStore.refetchAttachment(context, store, partId);
                } finally {
                    store.close();
                }
            }
        });
    }

    // ---- changes made here, handed to the servers

    /** Hands the queued read/star/delete changes to the servers. */
    public int start(Listener callback) {
        return submit(callback, new Job() {
            public boolean run() throws Exception {
                // The manager itself is passed along with the context. The job's result is
                // whatever pushUserActions returns.
                return MessageStore.pushUserActions(context, DownloadManager.this);
            }
        });
    }

    public void setReadStateCallback(Listener callback) {
        // Queues the same push as start, and the returned task id is dropped.
        start(callback);
    }

    /**
     * Throws rather than returning null, so callers always get a store; closing it is up to them.
     */
    Store openStore(long accountId) throws MessagingException {
        ServerConfig config = AccountUtils.getServerConfig(accountId);
        if (config == null) {
            throw new MessagingException("No account " + accountId);
        }
        return Store.getInstance(toStoreAccount(config), context);
    }

    // ---- sending

    /** Sends a message from the outbox and files it in the sent folder. */
    public boolean sendNow(long accountId, long messageId) throws MessagingException {
        ServerConfig config = AccountUtils.getServerConfig(accountId);
        if (config == null) {
            throw new MessagingException("No account " + accountId);
        }
        Account account = toStoreAccount(config);
        // The MIME message is built on an SMTP session from the account's outgoing HostAuth before
        // sending begins.
        MimeMessage message = MessageStore.buildMimeMessage(context, Transport.createSession(
                account.getOrCreateHostAuthSend(context), "smtp"), accountId, messageId);
        // Marks the message as being sent while the transport runs. finally resets the mark to -1
        // whether sending succeeds or fails.
        DisplayUtil.setSendingMessageId(messageId);
        try {
            Transport.getInstance(context, account).sendMessage(message);
        } catch (MessagingException e) {
            // On failure, failedcount is set to 1 rather than incremented and the exception is
            // rethrown. The job then reports its message, and the mail is not moved.
            ContentValues cv = new ContentValues();
            cv.put("failedcount", 1);
            resolver().update(MailUris.messageUri(accountId, messageId), cv, null, null);
            throw e;
        } finally {
            DisplayUtil.setSendingMessageId(-1L);
        }
        // The folder of type 3 is the target. If the account has none, the message stays where it
        // is, and success is still reported.
        long sent = MailQueries.getFolderIdByType(resolver(), accountId, 3);
        if (sent != -1L) {
            MailProvider.moveToFolder(resolver(), MailUris.messageUri(accountId, messageId), sent);
        }
        ModeChecker.markMailChanged();
        // Sent only after the move, so receivers see the message in its new folder.
        context.sendBroadcast(new Intent("complete_to_send_a_mail"));
        return true;
    }

    public int enqueue(Listener listener, final long accountId, final long messageId) {
        // Send failures reach the listener as success false, with the exception's message.
        return submit(listener, new Job() {
            public boolean run() throws Exception {
                return sendNow(accountId, messageId);
            }
        });
    }

    // ---- account operations

    /** Pauses (suspend) or resumes an account: a paused account is not synced. */
    public int setAccountSuspended(Listener listener, final long accountId, final boolean suspend) {
        return submit(listener, new Job() {
            public boolean run() {
                ContentResolver cr = resolver();
                ContentValues cv = new ContentValues();
                // The new flags value is the current one with its state set to paused or normal.
                // The account row and the sync switch are updated in two separate calls.
                cv.put("flags", AccountFlags.withState(AccountUtils.getFlags(cr, accountId),
                        suspend ? AccountFlags.STATE_PAUSED : AccountFlags.STATE_NORMAL));
                cr.update(AccountUtils.accountUri(accountId), cv, null, null);
                // Turning sync off while paused is what makes refreshAll skip the account.
                AccountUtils.setSyncEnabled(cr, accountId, !suspend);
                return true;
            }
        });
    }

    public int requestAccountStatus(Listener listener, long accountId, boolean pause) {
        // pause true suspends the account and false resumes it.
        return setAccountSuspended(listener, accountId, pause);
    }

    /** Files the account's inbox mail that the filter rules match in the spam folder. */
    public int requestFilterUpdate(Listener listener, final long accountId) {
        return submit(listener, new Job() {
            public boolean run() {
                // Reports success whenever applyAll returns without throwing.
                FilterRule.applyAll(resolver(), accountId);
                return true;
            }
        });
    }

    /** Writes the stream into the file (its folder made first), then closes it. */
    static void copy(InputStream in, File file) throws IOException {
        // An existing file at that path is overwritten, and the stream is closed even when the
        // copy fails.
        org.apache.commons.io.FileUtils.copyInputStreamToFile(in, file);
    }
}
