package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/** A file attached to a message: one being written, or a part of a received message. */
public class Attachment {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;

    /** The part's id once stored; a message being written numbers its new files below -1. */
    public long id = -1L;
    public long accountId;
    public long messageId = -1L;
    public String name;
    public String mimeType;
    public String encoding;
    public long size;
    /** The file (absolute path). */
    public String path;
    /** The path it was picked from. */
    public String localPath;
    /** The content, when it was read from a uri rather than a file. */
    public byte[] data;
    public Uri uri;
    public int state = STATE_NONE;
    /** The download's task, -1 while none runs. */
    public int taskId = -1;
    public long downloadedSize;

    public Attachment() {
    }

    /** The part at the cursor's position (a row of the parts table). */
    public Attachment(ContentResolver cr, Cursor c) {
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
        accountId = c.getLong(c.getColumnIndexOrThrow("account"));
        messageId = c.getLong(c.getColumnIndexOrThrow("message"));
        name = c.getString(c.getColumnIndexOrThrow("fileName"));
        mimeType = c.getString(c.getColumnIndexOrThrow("mimeType"));
        size = c.getLong(c.getColumnIndexOrThrow("size"));
        path = c.getString(c.getColumnIndexOrThrow("_data"));
        int status = c.getColumnIndex("download_status");
        state = status >= 0 && c.getInt(status) == 1 ? STATE_DONE : STATE_NONE;
        uri = PartUris.partUri(accountId, messageId, id);
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    public void addDownloadedSize(int bytes) {
        downloadedSize += bytes;
    }

    /** Stops following the download. */
    public void cancelDownload() {
        if (taskId != -1) {
            DownloadManager.getInstance(cn.cj.pe.PeApplication.appContext).cancel(taskId, true);
        }
        taskId = -1;
        state = STATE_NONE;
    }
}
