package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app keeps its files: the shared storage when mounted, else the app's own folder. */
public class StorageHelper {
    private static final StorageHelper instance = new StorageHelper();
    private Context context;

    public static StorageHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getRootPath() {
        File root = isAvailable() ? Environment.getExternalStorageDirectory() : null;
        if (root == null && context != null) {
            root = context.getFilesDir();
        }
        return root == null ? "" : root.getAbsolutePath();
    }

    /** The folder the file browser starts in. */
    public File getStoragePath() {
        return new File(getRootPath());
    }
}
