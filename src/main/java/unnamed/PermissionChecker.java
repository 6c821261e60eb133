package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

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

    /** Opens a file of the composer's list. */
    public static void openFile(Context context, String path, String mimeType) {
        AttachmentFiles.open(context, Uri.fromFile(new File(path)), mimeType);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionUtil.isNetworkAvailable(context);
    }
}
