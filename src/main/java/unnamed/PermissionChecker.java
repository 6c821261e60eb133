package unnamed;

import android.content.Context;
import android.net.Uri;


/** Opening attachments, and whether one may be fetched now. */
public class PermissionChecker {
    /** Opens the attachment with an app for its type. */
    public static void openAttachment(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        String type = context.getContentResolver().getType(uri);
        if ("file".equals(uri.getScheme())) {
            type = MimeTypes.getMimeType(uri.getPath());
            // a file being attached, not stored yet: handed to the viewer as it is
            android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().build());
        }
        AttachmentFiles.open(context, uri, type);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionUtil.isNetworkAvailable(context);
    }

    /** The download is possible: a network and a usable account. */
    public static boolean isDownloadAllowed(android.app.Activity activity, long accountId) {
        return DownloadChecker.canDownloadForAccount(activity, accountId);
    }

    /** A size as "12.5KB", "3.1MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return new java.text.DecimalFormat("0.#").format(bytes / 1024f) + "KB";
        }
        return new java.text.DecimalFormat("0.#").format(bytes / (1024f * 1024f)) + "MB";
    }

    /** The icon of a file by its type. */
    public static int iconFor(String mimeType, String name) {
        if (FileUtils.isImage(name) || (mimeType != null && mimeType.startsWith("image/"))) {
            return cn.cj.pe.R.drawable.pe_file_image;
        }
        return cn.cj.pe.R.drawable.pe_file_icon;
    }

    /** The position of an attachment in its account's attachment list (newest first), -1 when none. */
    public static int positionOf(long partId) {
        android.content.ContentResolver cr = cn.cj.pe.PeApplication.appContext.getContentResolver();
        long accountId = -1L;
        android.database.Cursor part = cr.query(MailUris.partUri(partId), new String[] { "account" }, null, null, null);
        if (part != null) {
            if (part.moveToFirst()) {
                accountId = part.getLong(0);
            }
            part.close();
        }
        if (accountId == -1L) {
            return -1;
        }
        android.database.Cursor c = cr.query(Uri.parse("content://pe/viewatt"), new String[] { "_id" }, "account=?",
                new String[] { String.valueOf(accountId) }, "date DESC");
        if (c == null) {
            return -1;
        }
        try {
            while (c.moveToNext()) {
                if (c.getLong(0) == partId) {
                    return c.getPosition();
                }
            }
            return -1;
        } finally {
            c.close();
        }
    }

    /** The list index of a position, -1 for none. */
    public static long indexOf(int position) {
        return position < 0 ? -1L : position;
    }

    /** Opens the message (of the attachment list) in the reader. */
    public static void openMessage(android.app.Activity activity, long accountId, int position,
            java.util.List positions, long index, long messageId, boolean fromAttachment) {
        if (messageId == -1L) {
            return;
        }
        android.content.ContentResolver cr = activity.getContentResolver();
        android.content.Intent intent = new android.content.Intent(activity,
                cn.cj.pe.activity.PeReaderActivity.class);
        intent.putExtra("account_id", accountId);
        intent.putExtra("message_id", messageId);
        long folderId = -1L;
        android.database.Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "folder", "folderType" },
                "_id=?", new String[] { String.valueOf(messageId) }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                folderId = c.getLong(0);
                intent.putExtra("folder_type", c.getInt(1));
            }
            c.close();
        }
        intent.putExtra("folder_id", folderId);
        intent.putExtra("message_sort_type", "date DESC");
        if (fromAttachment) {
            intent.putExtra("come_from", "att_prelook");
        }
        activity.startActivity(intent);
    }
}
