/*
 * Holds what one reader page loaded of a message, reached only through static getters and setters
 * that take the instance. load fills the recipients, flags and server ids from the message row. It
 * also opens a cursor over the message's parts, which stays open until close is called. The body,
 * its uri and size, the html flag and whether attachments are expanded are set later by the page.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.mail.LocalAddress;

import com.synolor.emailcommon.mail.Flags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a reader page loads of its message: recipients, flags, parts and the body read. */
public class MessageDetail {
    private long messageId;
    private Uri uri;
    private String key;
    private String uidl;
    private String baseUidl;
    /**
     * These start empty, so a message whose row is missing still yields empty lists and no flags.
     */
    private Flags flags = new Flags();
    private List toList = new ArrayList();
    private List ccList = new ArrayList();
    private Cursor partsCursor;
    private Uri bodyUri;
    private int bodySize;
    private String body;
    private boolean html;
    private boolean attachmentsExpanded;

    /** Reads the message's row and opens the cursor over its parts. */
    public static MessageDetail load(ContentResolver cr, long accountId, long messageId) {
        MessageDetail d = new MessageDetail();
        d.messageId = messageId;
        d.uri = MailUris.messageUri(accountId, messageId);
        d.key = d.uri.toString();
        Cursor c = cr.query(MailUris.messagesAllUri(),
                new String[] { "toAddress", "ccAddress", "flags", "uidl", "baseUidl" }, "_id=?",
                new String[] { String.valueOf(messageId) }, null);
        // A null cursor or a missing row leaves the recipients empty, the flags empty and the ids
        // null; the parts query below still runs.
        if (c != null) {
            if (c.moveToFirst()) {
                // Every parsed address of the column is appended, in order.
                Collections.addAll(d.toList, LocalAddress.parse(c.getString(0)));
                Collections.addAll(d.ccList, LocalAddress.parse(c.getString(1)));
                d.flags = new Flags(c.getInt(2));
                d.uidl = c.getString(3);
                d.baseUidl = c.getString(4);
            }
            c.close();
        }
        // The selection quotes the numeric id, e.g. message='42'. The returned cursor is held by
        // this object until close.
        d.partsCursor = cr.query(PartUris.partsUri(), null, "message='" + messageId + "'", null, null);
        return d;
    }

    /** Closes the parts cursor. */
    public static void close(MessageDetail d) {
        // Skips a null or already closed cursor, so calling close twice does nothing more.
        if (d.partsCursor != null && !d.partsCursor.isClosed()) {
            d.partsCursor.close();
        }
    }

    public static long getMessageId(MessageDetail d) {
        return d.messageId;
    }

    public static Uri getUri(MessageDetail d) {
        return d.uri;
    }

    /** The key the message's reading is recorded by. */
    public static String getKey(MessageDetail d) {
        return d.key;
    }

    public static String getUidl(MessageDetail d) {
        return d.uidl;
    }

    public static String getBaseUidl(MessageDetail d) {
        return d.baseUidl;
    }

    public static Flags getFlags(MessageDetail d) {
        return d.flags;
    }

    public static List getToList(MessageDetail d) {
        return d.toList;
    }

    public static List getCcList(MessageDetail d) {
        return d.ccList;
    }

    public static Cursor getPartsCursor(MessageDetail d) {
        return d.partsCursor;
    }

    public static void setPartsCursor(MessageDetail d, Cursor c) {
        d.partsCursor = c;
    }

    public static void setBodyUri(MessageDetail d, Uri uri) {
        d.bodyUri = uri;
    }

    public static void setBodySize(MessageDetail d, int size) {
        d.bodySize = size;
    }

    public static String getBody(MessageDetail d) {
        return d.body;
    }

    public static void setBody(MessageDetail d, String body) {
        d.body = body;
    }

    public static boolean isHtml(MessageDetail d) {
        return d.html;
    }

    public static void setHtml(MessageDetail d, boolean html) {
        d.html = html;
    }

    public static boolean isAttachmentsExpanded(MessageDetail d) {
        return d.attachmentsExpanded;
    }

    public static void setAttachmentsExpanded(MessageDetail d, boolean expanded) {
        d.attachmentsExpanded = expanded;
    }
}
