package cn.cj.pe.activity;

import android.net.Uri;

/**
 * A file put on a message being written: where it comes from (uri and source: a local file,
 * "dropbox" or "cloud:"), its name, MIME type and size. Cloud and Dropbox attachments go into the
 * body as links; the others are sent as parts read from the uri.
 */
public class MessageAttachment {
    /** Row id of a stored attachment; -1 for one that is only picked. */
    public long id = -1;
    public Uri uri;
    public String name;
    public String contentType;
    public long size;
    public String sizeText;
    public String source;
}
