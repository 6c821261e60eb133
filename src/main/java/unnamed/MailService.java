/*
 * Gives the reader one shared entry to the download engine: syncing queued changes, sending outbox
 * messages and re-fetching attachments, plus a registry of who watches each attachment. One
 * instance per process holds the application context and a map from attachment key to its
 * watchers. download marks the attachment, caches it and tells watchers it started. When the
 * engine reports a result, it updates the state, drops the attachment from the cache and tells
 * watchers the outcome. Watchers are added and removed by key at any time, and the map is guarded
 * by locking on itself.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's view of the mail engine (DownloadManager): hand changes to the servers, send
 * written mail, fetch attachments and tell who watches them.
 */
public class MailService {
    /**
     * Created lazily by getInstance, which is synchronized so two threads never build two
     * instances.
     */
    private static MailService instance;
    private final Context context;
    private final Map<String, List<AttachmentProgressListener>> listeners =
            new HashMap<String, List<AttachmentProgressListener>>();

    private MailService(Context context) {
        // Keeps the application context, so holding it in the static instance does not keep the
        // caller's activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized MailService getInstance(Context context) {
        if (instance == null) {
            instance = new MailService(context);
        }
        return instance;
    }

    private DownloadManager manager() {
        return DownloadManager.getInstance(context);
    }

    /** Hands the queued read/star/move/delete changes to the servers; the callback may be null. */
    public void refresh(final SyncCallback callback) {
        // A null callback gives the engine a null listener; otherwise only the success flag is
        // forwarded, and taskId and message are dropped.
        manager().start(callback == null ? null : new DownloadManager.Listener() {
            public void onResult(int taskId, boolean success, String message) {
                callback.onSyncFinished(success);
            }
        });
    }

    /** Sends a message of the outbox; the listener may be null. */
    public int sendMessage(DownloadManager.Listener listener, long accountId, long messageId) {
        return manager().enqueue(listener, accountId, messageId);
    }

    /** Fetches the attachment's file again; its watchers are told the result. */
    public void download(final AttachmentInfo attachment) {
        // The state is set and the attachment cached before the request goes out, so the watchers
        // told just below already see it as downloading.
        attachment.state = AttachmentInfo.STATE_DOWNLOADING;
        AttachmentCache.getInstance(context).put(attachment);
        notifyListeners(attachment.key, 0, false, null, true);
        manager().downloadAttachment(new DownloadManager.Listener() {
            public void onResult(int taskId, boolean success, String message) {
                attachment.state = success ? AttachmentInfo.STATE_DONE : AttachmentInfo.STATE_FAILED;
                // The cache entry goes once the result is in, whether the download succeeded or
                // failed.
                AttachmentCache.getInstance(context).remove(attachment.partId);
                notifyListeners(attachment.key, taskId, success, message, false);
            }
        }, attachment.accountId, attachment.partId);
    }

    private void notifyListeners(String key, int taskId, boolean success, String message, boolean started) {
        List<AttachmentProgressListener> watching;
        // The watcher list is copied under the lock and the callbacks run outside it, so a watcher
        // may add or remove watchers from its callback without changing the list being walked.
        synchronized (listeners) {
            List<AttachmentProgressListener> list = listeners.get(key);
            watching = list == null ? new ArrayList<AttachmentProgressListener>()
                    : new ArrayList<AttachmentProgressListener>(list);
        }
        for (AttachmentProgressListener listener : watching) {
            if (started) {
                listener.onStarted(key);
            } else {
                listener.onResult(taskId, success, message);
            }
        }
    }

    public void addListener(String key, AttachmentProgressListener listener) {
        synchronized (listeners) {
            List<AttachmentProgressListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<AttachmentProgressListener>();
                listeners.put(key, list);
            }
            // A watcher added twice for the same key is kept once; removing the last watcher
            // leaves an empty list in the map.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeListener(String key, AttachmentProgressListener listener) {
        synchronized (listeners) {
            List<AttachmentProgressListener> list = listeners.get(key);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
