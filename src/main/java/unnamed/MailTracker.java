package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts, for the usage report, the messages read and the mail actions per account. */
public class MailTracker {
    private static MailTracker instance;
    private final SharedPreferences prefs;

    private MailTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pe_usage", Context.MODE_PRIVATE);
    }

    public static synchronized MailTracker getInstance(Context context) {
        if (instance == null) {
            instance = new MailTracker(context);
        }
        return instance;
    }

    /** A message (by its key) was read; each counts once. */
    public void recordRead(String key) {
        if (key == null || prefs.getBoolean("read:" + key, false)) {
            return;
        }
        prefs.edit().putBoolean("read:" + key, true).putInt("readCount", getReadCount() + 1).apply();
    }

    /** A reply, forward or send from the account. */
    public void recordAction(long accountId) {
        String key = "actions:" + accountId;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public int getReadCount() {
        return prefs.getInt("readCount", 0);
    }
}
