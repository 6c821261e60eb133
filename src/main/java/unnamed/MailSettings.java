/*
 * Reads and writes the new-mail notification preferences through AccountFlags, each under a fixed
 * key with a default that is used when nothing is stored. The on/off switch is kept once for all
 * accounts under account -1. Ringtone, vibration, voice and quiet hours are kept under whatever
 * account id the caller passes in.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * How new mail is announced (for all accounts, account -1): on or off, ringtone, vibration,
 * voice, and the quiet hours in which it stays silent. Ringtone and vibration keep the keys under
 * which PeDatabaseHelper carries them over from the older settings.
 */
public class MailSettings {
    public static boolean isNewMailNotifyEnabled(ContentResolver cr) {
        // Defaults to on when it was never set.
        return AccountFlags.getBool(cr, -1L, "newMailNotify", true);
    }

    public static void setNewMailNotifyEnabled(ContentResolver cr, boolean on) {
        AccountFlags.putBool(cr, -1L, "newMailNotify", on);
    }

    /** The ringtone; null is silent. */
    public static Uri getRingtoneUri(ContentResolver cr, long accountId) {
        // When unset, the default file uri is returned. A stored empty string, as written by
        // setRingtoneUri for null, reads back as null, meaning silent.
        String uri = AccountFlags.getSetting(cr, accountId, "ring", "file:///data/data/cn.cj.pe/files/notice.mp3");
        return uri == null || uri.length() == 0 ? null : Uri.parse(uri);
    }

    public static void setRingtoneUri(ContentResolver cr, long accountId, Uri uri) {
        AccountFlags.putSetting(cr, accountId, "ring", uri == null ? "" : uri.toString());
    }

    public static boolean isVibrateEnabled(ContentResolver cr, long accountId) {
        // Vibration defaults to on; voice and quiet hours default to off.
        return AccountFlags.getBool(cr, accountId, "isVibrate", true);
    }

    public static void setVibrateEnabled(ContentResolver cr, long accountId, boolean on) {
        AccountFlags.putBool(cr, accountId, "isVibrate", on);
    }

    public static boolean isVoiceEnabled(ContentResolver cr, long accountId) {
        return AccountFlags.getBool(cr, accountId, "voice", false);
    }

    public static void setVoiceEnabled(ContentResolver cr, long accountId, boolean on) {
        AccountFlags.putBool(cr, accountId, "voice", on);
    }

    public static boolean isNoDisturbEnabled(ContentResolver cr, long accountId) {
        return AccountFlags.getBool(cr, accountId, "noDisturb", false);
    }

    public static void setNoDisturbEnabled(ContentResolver cr, long accountId, boolean on) {
        AccountFlags.putBool(cr, accountId, "noDisturb", on);
    }

    public static int getNoDisturbStartHour(ContentResolver cr, long accountId) {
        // Quiet hours default to 22 through 7. The stored values are returned as they are, with no
        // range check.
        return AccountFlags.getInt(cr, accountId, "noDisturbStart", 22);
    }

    public static int getNoDisturbEndHour(ContentResolver cr, long accountId) {
        return AccountFlags.getInt(cr, accountId, "noDisturbEnd", 7);
    }

    /**
     * Start and end are written as two separate puts, one per key.
     */
    public static void setNoDisturbHours(ContentResolver cr, long accountId, int start, int end) {
        AccountFlags.putInt(cr, accountId, "noDisturbStart", start);
        AccountFlags.putInt(cr, accountId, "noDisturbEnd", end);
    }
}
