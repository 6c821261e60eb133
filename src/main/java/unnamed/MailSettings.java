package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Calendar;

/**
 * How new mail is announced (for all accounts, account -1): on or off, ringtone, vibration,
 * voice, and the quiet hours in which it stays silent.
 */
public class MailSettings {
    private static boolean bool(ContentResolver cr, long accountId, String key, boolean def) {
        return Boolean.parseBoolean(AccountFlags.getSetting(cr, accountId, key, String.valueOf(def)));
    }

    private static void putBool(ContentResolver cr, long accountId, String key, boolean value) {
        AccountFlags.putSetting(cr, accountId, key, String.valueOf(value));
    }

    public static boolean isNewMailNotifyEnabled(ContentResolver cr) {
        return bool(cr, -1L, "newMailNotify", true);
    }

    public static void setNewMailNotifyEnabled(ContentResolver cr, boolean on) {
        putBool(cr, -1L, "newMailNotify", on);
    }

    /** The ringtone; null is silent. */
    public static Uri getRingtoneUri(ContentResolver cr, long accountId) {
        String uri = AccountFlags.getSetting(cr, accountId, "ringtone", "file:///data/data/cn.cj.pe/files/notice.mp3");
        return uri == null || uri.length() == 0 ? null : Uri.parse(uri);
    }

    public static void setRingtoneUri(ContentResolver cr, long accountId, Uri uri) {
        AccountFlags.putSetting(cr, accountId, "ringtone", uri == null ? "" : uri.toString());
    }

    public static boolean isVibrateEnabled(ContentResolver cr, long accountId) {
        return bool(cr, accountId, "vibrate", true);
    }

    public static void setVibrateEnabled(ContentResolver cr, long accountId, boolean on) {
        putBool(cr, accountId, "vibrate", on);
    }

    public static boolean isVoiceEnabled(ContentResolver cr, long accountId) {
        return bool(cr, accountId, "voice", false);
    }

    public static void setVoiceEnabled(ContentResolver cr, long accountId, boolean on) {
        putBool(cr, accountId, "voice", on);
    }

    public static boolean isNoDisturbEnabled(ContentResolver cr, long accountId) {
        return bool(cr, accountId, "noDisturb", false);
    }

    public static void setNoDisturbEnabled(ContentResolver cr, long accountId, boolean on) {
        putBool(cr, accountId, "noDisturb", on);
    }

    public static int getNoDisturbStartHour(ContentResolver cr, long accountId) {
        return AccountFlags.getInt(cr, accountId, "noDisturbStart", 22);
    }

    public static int getNoDisturbEndHour(ContentResolver cr, long accountId) {
        return AccountFlags.getInt(cr, accountId, "noDisturbEnd", 7);
    }

    public static void setNoDisturbHours(ContentResolver cr, long accountId, int start, int end) {
        AccountFlags.putInt(cr, accountId, "noDisturbStart", start);
        AccountFlags.putInt(cr, accountId, "noDisturbEnd", end);
    }

    /** Now is in the quiet hours (which may run over midnight, 22-7). */
    public static boolean isQuietNow(ContentResolver cr) {
        if (!isNoDisturbEnabled(cr, -1L)) {
            return false;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int start = getNoDisturbStartHour(cr, -1L);
        int end = getNoDisturbEndHour(cr, -1L);
        return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
    }
}
