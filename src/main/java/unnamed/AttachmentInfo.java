package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/** An attachment as the reader lists it, with the state of its file. */
public class AttachmentInfo {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;
    /** Downloaded once, but the file is gone. */
    public static final int STATE_MISSING = 4;

    public long partId;
    public long accountId;
    public long messageId;
    public String name;
    public String mimeType;
    public long size;
    public String path;
    public int state;
    /** Where the attachment is fetched from (PartUris.DEFAULT_SOURCE, POP3_SOURCE). */
    public int source = PartUris.DEFAULT_SOURCE;
    /** The key its download is known by. */
    public String key;
    public String uidl;
    public String baseUidl;
    public long folderId;
    public String folderName;

    /** The part at the cursor's position (a row of the parts table). */
    public AttachmentInfo(ContentResolver cr, Cursor c) {
        partId = c.getLong(c.getColumnIndexOrThrow("_id"));
        accountId = c.getLong(c.getColumnIndexOrThrow("account"));
        messageId = c.getLong(c.getColumnIndexOrThrow("message"));
        name = c.getString(c.getColumnIndexOrThrow("fileName"));
        mimeType = c.getString(c.getColumnIndexOrThrow("mimeType"));
        size = c.getLong(c.getColumnIndexOrThrow("size"));
        path = c.getString(c.getColumnIndexOrThrow("_data"));
        key = "part:" + partId;
        boolean downloaded = c.getInt(c.getColumnIndexOrThrow("download_status")) == 1;
        if (!downloaded) {
            state = STATE_NONE;
        } else {
            state = path != null && new File(path).exists() ? STATE_DONE : STATE_MISSING;
        }
    }

    /** The part's content uri, which opens as its file. */
    public Uri getUri() {
        return PartUris.partUri(accountId, messageId, partId);
    }
}
