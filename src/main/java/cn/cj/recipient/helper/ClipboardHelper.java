/*
 * Picks and caches one clipboard helper for the process: the older text clipboard API below API
 * level 11, and the ClipData API from level 11 on.
 */
package cn.cj.recipient.helper;

import android.content.Context;
import android.os.Build;

public abstract class ClipboardHelper
{
    public abstract void copyText(String label, String text);

    /**
     * Get the singleton <code>ClipboardHelper</code> instance.
     */
    public static ClipboardHelper getInstance(final Context context)
    {
        // Only the application context is kept, so the cached helper does not hold the caller. The
        // first call's context decides the instance; later contexts are ignored.
        final Context appContext = context.getApplicationContext();
        if (instance == null) {
            if (Build.VERSION.SDK_INT < 11) {
                instance = new LegacyClipboardHelper(appContext);
            } else {
                instance = new HoneycombClipboardHelper(appContext);
            }
        }
        return instance;
    }

    protected ClipboardHelper(final Context context)
    {
        this.context = context;
    }

    protected Context context;
    private static ClipboardHelper instance = null;
}
