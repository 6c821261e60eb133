package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The settings that versions before the settings table kept as preferences (signature, vibrate,
 * ring tone), read when the database is upgraded; and whether the mail list has to reload
 * because new mail came in while it was away.
 */
public class ModeChecker {
    private static volatile boolean mailChanged;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pe_preferences", Context.MODE_PRIVATE);
    }

    public static String getSignature(Context context) {
        return prefs(context).getString("signature", null);
    }

    public static void setSignature(Context context, String signature) {
        prefs(context).edit().putString("signature", signature).commit();
    }

    public static boolean isSignOnNewMail(Context context) {
        return prefs(context).getBoolean("signOnNewMail", false);
    }

    public static void setSignOnNewMail(Context context, boolean on) {
        prefs(context).edit().putBoolean("signOnNewMail", on).commit();
    }

    public static boolean isVibrate(Context context) {
        return prefs(context).getBoolean("vibrate", false);
    }

    public static Uri getRingUri(Context context) {
        String ring = prefs(context).getString("ringtone", null);
        return ring == null ? null : Uri.parse(ring);
    }

    /** Called when mail was fetched or sent. */
    static void markMailChanged() {
        mailChanged = true;
    }

    /** True once after mail changed. */
    public static boolean needsReload(Context context) {
        boolean changed = mailChanged;
        mailChanged = false;
        return changed;
    }
}
