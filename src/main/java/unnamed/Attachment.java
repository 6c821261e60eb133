package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.synolor.emailcommon.mail.Flags;

/**
 * A file attached to a message: one being written, or a part of a received message with its
 * download and preview state.
 */
public class Attachment {
    /** Not here (or the download failed). */
    public static final int STATE_NONE = 0;
    /** Waiting for its turn to download. */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    /** Downloaded; its preview is being made. */
    public static final int STATE_CONVERTING = 3;
    /** The file is here. */
    public static final int STATE_DONE = 4;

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
    /** The download's (or preview's) task, -1 while none runs. */
    public int taskId = -1;
    public long downloadedSize;
    /** The part's flags (Flag.THUMB_COMPLETED once its preview is made). */
    public Flags flags = new Flags();
    /** The message's sender, subject and date. */
    public String sender;
    public String subject;
    public long date;
    /** How the preview is made: "-jpg" one picture, "+jpg" a picture a page, "html" a web page. */
    public String convertType;
    /** The page of a paged preview asked for. */
    public String previewPage;
    /** Where it is fetched from: DownloadMode.DEFAULT or POP3. */
    public int downloadMode = DownloadMode.DEFAULT;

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
        state = status >= 0 && c.getInt(status) == 1 && path != null && new java.io.File(path).exists() ? STATE_DONE
                : STATE_NONE;
        int flagsColumn = c.getColumnIndex("flags");
        if (flagsColumn >= 0) {
            flags = new Flags(c.getInt(flagsColumn));
        }
        uri = PartUris.partUri(accountId, messageId, id);
    }

    public boolean isDownloading() {
        return state == STATE_WAITING || state == STATE_DOWNLOADING;
    }

    public void addDownloadedSize(int bytes) {
        downloadedSize += bytes;
    }

    /** How much is downloaded, 0-100. */
    public int percent() {
        if (state == STATE_DONE || state == STATE_CONVERTING) {
            return 100;
        }
        return size <= 0 ? 0 : (int) Math.min(100, downloadedSize * 100 / size);
    }

    /** Stops the download. */
    public void cancelDownload() {
        if (taskId != -1) {
            DownloadManager.getInstance(cn.cj.pe.PeApplication.appContext).cancel(taskId, true);
        }
        taskId = -1;
        state = STATE_NONE;
    }
}
