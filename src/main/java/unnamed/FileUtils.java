package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File names and preview files of attachments. */
public class FileUtils {
    private static String lower(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
    }

    public static boolean isImage(String name) {
        return lower(name).matches(".+\\.(jpg|jpeg|png|gif|bmp)");
    }

    public static boolean isText(String name) {
        return lower(name).matches(".+\\.(txt|log|csv|xml|json|java|c|h|ini)");
    }

    /** A preview can be made of the file: a picture, a PDF, a text or a web page. */
    public static boolean canPreview(String name) {
        return isImage(name) || isText(name) || lower(name).matches(".+\\.(pdf|html|htm)");
    }

    /** Deletes a preview folder (or file). */
    public static boolean deleteTree(String path) {
        return path != null && FileHelper.delete(new File(path));
    }

    /** Unpacks a zip into a folder (made anew); false when it can't be read. */
    public static boolean unpack(String zip, String dir) {
        if (zip == null) {
            return false;
        }
        File target = new File(dir);
        FileHelper.delete(target);
        target.mkdirs();
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(target, entry.getName());
                    if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                        continue; // an entry that would land outside the folder
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        org.apache.commons.io.FileUtils.copyToFile(in, out);
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
