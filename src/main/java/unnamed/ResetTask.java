package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import java.io.File;

/**
 * Clears the data of the app off the main thread: accounts with their mail, contacts, filter
 * rules, settings and stored files. The callback runs on the main thread after.
 */
public class ResetTask extends Thread {
    private final Activity activity;
    private final Runnable callback;

    public ResetTask(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        clearAll(activity);
        activity.runOnUiThread(callback);
    }

    public static void clearAll(Context context) {
        ContentResolver cr = context.getContentResolver();
        AccountUtils.resetAccounts(cr);
        cr.delete(ContactDao.DETAILS_URI, null, null);
        cr.delete(ContactDao.CONTACTS_URI, null, null);
        cr.delete(FilterUris.getContentUri(), null, null);
        cr.delete(AccountFlags.SETTINGS_URI, null, null);
        deleteTree(new File(context.getFilesDir(), "attachments"));
        context.getSharedPreferences("pe_state", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("pe_usage", Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
