// Stand-in for the Dropbox client: no Dropbox server can be had, so a local folder stands in for the account's files.
package com.dropbox.client2;

import android.net.Uri;
import android.os.Environment;

import com.dropbox.client2.a.a_2;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Paths are read under {@link #root}: "/" is the folder itself, "/docs/a.pdf" a file in it.
 * Calls fail with a_2 when the session isn't signed in or the path doesn't exist.
 */
public class DropboxAPI<S extends AndroidAuthSession> {

    /** The folder that stands in for the Dropbox account. */
    public static File root = new File(Environment.getExternalStorageDirectory(), "Dropbox");

    private final S session;

    public DropboxAPI(S session) {
        this.session = session;
    }

    public S a() {
        return session;
    }

    /** Metadata of the path; a folder's comes with its entries. */
    public d a(String path) throws a_2 {
        File file = locate(path);
        d entry = entryOf(file);
        if (file.isDirectory()) {
            entry.n = new ArrayList<d>();
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    entry.n.add(entryOf(child));
                }
            }
        }
        return entry;
    }

    /** A link to the file at the path. */
    public e b(String path) throws a_2 {
        File file = locate(path);
        return new e(Uri.fromFile(file).toString());
    }

    private File locate(String path) throws a_2 {
        if (!session.isLinked()) {
            throw new a_2("not signed in");
        }
        String relative = path == null ? "" : path.replaceAll("^/+", "").replaceAll("/+$", "");
        File file = relative.length() == 0 ? root : new File(root, relative);
        if (!file.exists()) {
            throw new a_2("not found: " + path);
        }
        return file;
    }

    private static d entryOf(File file) {
        d entry = new d();
        String relative = file.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
        entry.g = relative.length() == 0 ? "/" : (relative.startsWith("/") ? relative : "/" + relative);
        entry.d = file.isDirectory();
        entry.i = readableSize(entry.d ? 0 : file.length());
        return entry;
    }

    private static String readableSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " bytes";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double value = bytes;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
