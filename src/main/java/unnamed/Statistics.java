/*
 * Keeps a running count per feature in the private "pe_usage" preferences, with one key for reader
 * opens and one for quick replies.
 */
package unnamed;

import android.content.SharedPreferences;

import android.content.Context;

import cn.cj.pe.PeApplication;

/** Counts uses of reader features for the usage report. */
public class Statistics {
    private static void count(String key) {
        // Uses that happen before the application context is set are not counted at all.
        if (PeApplication.appContext == null) {
            return;
        }
        SharedPreferences prefs = PeApplication.appContext.getSharedPreferences("pe_usage", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call stores 1, and apply writes the change in the
        // background.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void onReaderOpen() {
        count("readerOpened");
    }

    public static void onQuickReply() {
        count("quickReplies");
    }
}
