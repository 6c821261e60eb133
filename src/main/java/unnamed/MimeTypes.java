/*
 * Maps between file names and MIME types through the platform MimeTypeMap, falling back to generic
 * values when it has no match.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** MIME types of file names. */
public class MimeTypes {
    public static String getMimeType(String fileName) {
        if (fileName != null) {
            // Only the text after the last dot is looked up, lowercased: "Report.PDF" looks up
            // "pdf" and "a.tar.gz" looks up "gz".
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                String type = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
                if (type != null) {
                    return type;
                }
            }
        }
        return "application/octet-stream";
    }

    /** The usual file extension of a type, "bin" when unknown. */
    public static String getExtension(String mimeType) {
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return ext == null ? "bin" : ext;
    }
}
