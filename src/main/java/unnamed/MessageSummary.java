/*
 * Holds one message row read from the mail content provider for the reader page. fromCursor copies
 * the row's columns into a new instance, and static accessors that take the instance read or
 * change its fields. The folder name is not in the row, so getFolderName looks it up through the
 * content resolver on first use and keeps it. Only the subject and star have setters; id, account,
 * folder, sender, date and flags are set only in fromCursor.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.PeApplication;
import cn.cj.pe.mail.LocalAddress;

import com.synolor.emailcommon.mail.Flags;

/** The row of the message a reader page shows, as the page list read it. */
public class MessageSummary {
    private long id;
    private long accountId;
    private long folderId;
    private String folderName;
    private LocalAddress from;
    private String subject;
    private long date;
    private Flags flags;
    private int star;

    /** The message at the cursor's position (the reader's projection). */
    public static MessageSummary fromCursor(Cursor c) {
        MessageSummary s = new MessageSummary();
        // Each column is found by name, so getColumnIndexOrThrow throws IllegalArgumentException
        // when the cursor's projection lacks any of the nine columns read here.
        s.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        s.accountId = c.getLong(c.getColumnIndexOrThrow("account"));
        s.folderId = c.getLong(c.getColumnIndexOrThrow("folder"));
        LocalAddress[] from = LocalAddress.parse(c.getString(c.getColumnIndexOrThrow("fromAddress")));
        // When fromAddress parses to no address, from stays null and getFrom returns null; of
        // several addresses only the first is kept.
        if (from.length > 0) {
            s.from = from[0];
            String name = c.getString(c.getColumnIndexOrThrow("fromName"));
            if (s.from.getPersonal() == null && name != null && name.length() > 0
                    && !name.equals(s.from.getAddress())) {
                s.from.setPersonal(name);
            }
        }
        s.subject = c.getString(c.getColumnIndexOrThrow("subject"));
        s.date = c.getLong(c.getColumnIndexOrThrow("date"));
        s.flags = new Flags(c.getInt(c.getColumnIndexOrThrow("flags")));
        s.star = c.getInt(c.getColumnIndexOrThrow("star"));
        return s;
    }

    public static long getId(MessageSummary s) {
        return s.id;
    }

    public static long getAccountId(MessageSummary s) {
        return s.accountId;
    }

    public static long getFolderId(MessageSummary s) {
        return s.folderId;
    }

    public static String getFolderName(MessageSummary s) {
        // A non-null result is cached, so later calls run no query; a null result is looked up
        // again next time, and the lookup needs PeApplication.appContext to be set.
        if (s.folderName == null) {
            s.folderName = MailQueries.folderName(PeApplication.appContext.getContentResolver(), s.folderId);
        }
        return s.folderName;
    }

    /** The message's row; its last segment is the message id. */
    public static Uri getUri(MessageSummary s) {
        return MailUris.messageUri(s.accountId, s.id);
    }

    public static LocalAddress getFrom(MessageSummary s) {
        return s.from;
    }

    public static String getSubject(MessageSummary s) {
        return s.subject;
    }

    public static void setSubject(MessageSummary s, String subject) {
        s.subject = subject;
    }

    public static long getDate(MessageSummary s) {
        return s.date;
    }

    public static Flags getFlags(MessageSummary s) {
        return s.flags;
    }

    public static int getStar(MessageSummary s) {
        return s.star;
    }

    public static void setStar(MessageSummary s, int star) {
        s.star = star;
    }
}
