package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The attachments whose download or preview is under way, by part id. */
public class AttachmentStore {
    private static AttachmentStore instance;
    private final Map<Long, Attachment> running = new LinkedHashMap<Long, Attachment>();

    public static synchronized AttachmentStore getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentStore();
        }
        return instance;
    }

    public synchronized Attachment get(long partId) {
        return running.get(partId);
    }

    /** The attachment whose task runs, null when none runs for the part. */
    public synchronized Attachment getTask(long partId) {
        Attachment a = running.get(partId);
        return a != null && a.taskId != -1 ? a : null;
    }

    public synchronized void put(Attachment attachment) {
        running.put(attachment.id, attachment);
    }

    public synchronized void remove(long partId) {
        running.remove(partId);
    }

    public synchronized List<Attachment> getAll() {
        return new ArrayList<Attachment>(running.values());
    }
}
