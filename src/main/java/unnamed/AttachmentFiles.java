package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/** Where the body and attachment files of a message are kept. */
public class AttachmentFiles {
    /** onStorage: under the shared storage folder of the app, else in the app's own files. */
    public static String getMessageDirPath(Context context, long messageId, boolean onStorage) {
        File root = onStorage ? new File(StorageHelper.getInstance().getRootPath(), "139PushEmail/attachments")
                : new File(context.getFilesDir(), "attachments");
        return new File(root, String.valueOf(messageId)).getAbsolutePath();
    }

    /** Opens a stored file (a part's content uri) with an app that shows its type. */
    public static void open(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "application/octet-stream" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, cn.cj.pe.R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
    }

    private static String column(android.content.ContentResolver cr, long partId, String column) {
        android.database.Cursor c = cr.query(MailUris.partUri(partId), new String[] { column }, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The part's file. */
    public static String pathOf(android.content.ContentResolver cr, long partId) {
        return column(cr, partId, "_data");
    }

    /** Where the part's preview is (see PreviewMaker), null before it was made. */
    public static String previewPath(android.content.ContentResolver cr, long partId) {
        return column(cr, partId, "thumb_filename");
    }

    /** The part's row. */
    public static android.database.Cursor queryPart(android.content.ContentResolver cr, long partId) {
        return cr.query(MailUris.partUri(partId), null, null, null, null);
    }
}
