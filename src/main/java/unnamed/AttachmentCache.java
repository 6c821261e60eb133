/*
 * A map shared across the process from part id to AttachmentInfo, with every access synchronized
 * on the single instance so download threads and screens can share it. A second put for the same
 * part id replaces the first.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The attachments being downloaded, so a reader opened again shows their progress. */
public class AttachmentCache {
    private static AttachmentCache instance;
    private final Map<Long, AttachmentInfo> attachments = new HashMap<Long, AttachmentInfo>();

    public static synchronized AttachmentCache getInstance(Context context) {
        if (instance == null) {
            // The context argument is not used to build the cache.
            instance = new AttachmentCache();
        }
        return instance;
    }

    public synchronized AttachmentInfo getAttachment(long partId) {
        return attachments.get(partId);
    }

    public synchronized void put(AttachmentInfo attachment) {
        attachments.put(attachment.partId, attachment);
    }

    public synchronized void remove(long partId) {
        attachments.remove(partId);
    }

    public synchronized ArrayList getAttachments() {
        // Returns a copy of the values, so callers can walk it without holding the lock; its order
        // follows the HashMap, not the order of insertion.
        return new ArrayList<AttachmentInfo>(attachments.values());
    }
}
