package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The settings of the pe screens, kept in the pe_settings table as (account, key, value) rows; the
 * account -1 holds the settings that apply to all accounts. The static int helpers read and build
 * the flags column of an account row: bits 0-2 incoming security, 3-5 outgoing security (as the
 * import of this version's accounts reads them), 0x40 SSL, 0x80 default account (as the upgrade
 * reads it), 0x300 account state (0 normal, 1 paused, 2 cancelled), 0x400 outgoing login checked,
 * 0x800 signature on new mail.
 */
public class AccountFlags {
    static final Uri SETTINGS_URI = Uri.parse("content://pe/settings");

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_CANCELLED = 2;

    // ---- the pe_settings table

    public static String getSetting(ContentResolver cr, long accountId, String key, String def) {
        Cursor c = cr.query(SETTINGS_URI, new String[] { "value" }, "account=? AND key=?",
                new String[] { String.valueOf(accountId), key }, null);
        if (c == null) {
            return def;
        }
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : def;
        } finally {
            c.close();
        }
    }

    public static void putSetting(ContentResolver cr, long accountId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        String[] args = { String.valueOf(accountId), key };
        if (cr.update(SETTINGS_URI, values, "account=? AND key=?", args) <= 0) {
            values.put("account", accountId);
            values.put("key", key);
            values.put("mailType", 1);
            cr.insert(SETTINGS_URI, values);
        }
    }

    static boolean getBool(ContentResolver cr, long accountId, String key, boolean def) {
        return Boolean.parseBoolean(getSetting(cr, accountId, key, String.valueOf(def)));
    }

    static void putBool(ContentResolver cr, long accountId, String key, boolean value) {
        putSetting(cr, accountId, key, String.valueOf(value));
    }

    static int getInt(ContentResolver cr, long accountId, String key, int def) {
        try {
            return Integer.parseInt(getSetting(cr, accountId, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static void putInt(ContentResolver cr, long accountId, String key, int value) {
        putSetting(cr, accountId, key, String.valueOf(value));
    }

    // ---- signature, reply and storage settings (mail settings screen)

    /** Signature switched on. */
    public static boolean isSignatureEnabled(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "isSignNewMail", true);
    }

    public static void setSignatureEnabled(ContentResolver cr, long accountId, boolean signOn) {
        putBool(cr, accountId, "isSignNewMail", signOn);
    }

    /** The signature text. */
    public static String getSignature(ContentResolver cr, long accountId) {
        return getSetting(cr, accountId, "sign", "");
    }

    public static void setSignature(ContentResolver cr, long accountId, String sign) {
        putSetting(cr, accountId, "sign", sign);
    }

    /** Replies quote the original text. */
    public static boolean isQuoteEnabled(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "replyWithOriginal", true);
    }

    public static void setQuoteEnabled(ContentResolver cr, long accountId, boolean quote) {
        putBool(cr, accountId, "replyWithOriginal", quote);
    }

    /** "Sent from my mobile" line under new mail. */
    public static boolean isSentFromMobileShown(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "security", false);
    }

    public static void setSentFromMobileShown(ContentResolver cr, long accountId, boolean show) {
        putBool(cr, accountId, "security", show);
    }

    /** Index of the reply/forward prefix (0 "回复:/转发:", 1 "Re:/Fw:"). */
    public static int getReplyPrefix(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "replyPrefix", 0);
    }

    public static void setReplyPrefix(ContentResolver cr, long accountId, int index) {
        putInt(cr, accountId, "replyPrefix", index);
    }

    /** The folder chosen for saved attachments, empty when none was chosen. */
    public static String getAttachPath(ContentResolver cr, long accountId) {
        return getSetting(cr, accountId, "attachPath", "");
    }

    public static void setAttachPath(ContentResolver cr, long accountId, String path) {
        putSetting(cr, accountId, "attachPath", path);
    }

    /** The app's data folder: the chosen folder, else 139PushEmail on the storage. */
    public static String getDataDir(ContentResolver cr, long accountId) {
        String path = getAttachPath(cr, accountId);
        return TextUtils.isEmpty(path) ? StorageHelper.getInstance().getRootPath() + "/139PushEmail" : path;
    }

    // ---- password protection

    public static String getPassword(ContentResolver cr, long accountId) {
        return getSetting(cr, accountId, "protectPassword", "");
    }

    public static void setPassword(ContentResolver cr, long accountId, String password) {
        putSetting(cr, accountId, "protectPassword", password);
    }

    public static String getPasswordQuestion(ContentResolver cr, long accountId) {
        return getSetting(cr, accountId, "protectQuestion", "");
    }

    public static void setPasswordQuestion(ContentResolver cr, long accountId, String question) {
        putSetting(cr, accountId, "protectQuestion", question);
    }

    public static String getPasswordAnswer(ContentResolver cr, long accountId) {
        return getSetting(cr, accountId, "protectAnswer", "");
    }

    public static void setPasswordAnswer(ContentResolver cr, long accountId, String answer) {
        putSetting(cr, accountId, "protectAnswer", answer);
    }

    /** Password protection switched on. */
    public static boolean isPasswordEnabled(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "protectEnabled", false);
    }

    public static void setPasswordEnabled(ContentResolver cr, long accountId, boolean enabled) {
        putBool(cr, accountId, "protectEnabled", enabled);
    }

    /** The app has to ask for the protection password before it shows mail. */
    public static boolean hasPendingCheck(ContentResolver cr, long accountId) {
        return isPasswordEnabled(cr, accountId) && !TextUtils.isEmpty(getPassword(cr, accountId));
    }

    // ---- receiving, deleting and downloading

    /** Minutes between checks for new mail, 0 for manual. */
    public static int getRecvFrequency(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "recvFrequency", 0);
    }

    public static void setRecvFrequency(ContentResolver cr, long accountId, String minutes) {
        putSetting(cr, accountId, "recvFrequency", minutes);
    }

    public static boolean isAutoDelete(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "isAutoDel", false);
    }

    public static void setAutoDelete(ContentResolver cr, long accountId, boolean on) {
        putBool(cr, accountId, "isAutoDel", on);
    }

    public static int getDeleteDays(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "deleteDays", 7);
    }

    public static void setDeleteDays(ContentResolver cr, long accountId, int days) {
        putInt(cr, accountId, "deleteDays", days);
    }

    /** 0 headers only, 1 text, 2 text and attachments. */
    public static int getDownloadMode(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "downloadMode", 1);
    }

    public static void setDownloadMode(ContentResolver cr, long accountId, int mode) {
        putInt(cr, accountId, "downloadMode", mode);
    }

    /** Bytes of a body fetched at once. */
    public static int getDownloadSize(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "downloadSize", 50 * 1024);
    }

    public static void setDownloadSize(ContentResolver cr, long accountId, int bytes) {
        putInt(cr, accountId, "downloadSize", bytes);
    }

    /** 0 always, 1 only on Wi-Fi. */
    public static int getDownloadWay(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "downloadWay", 0);
    }

    public static void setDownloadWay(ContentResolver cr, long accountId, int way) {
        putInt(cr, accountId, "downloadWay", way);
    }

    /** Older mail is loaded page by page as the list reaches its end. */
    public static boolean isMailLoadEnabled(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "mailLoad", true);
    }

    public static void setMailLoadEnabled(ContentResolver cr, long accountId, boolean on) {
        putBool(cr, accountId, "mailLoad", on);
    }

    public static boolean isAutoLoadMore(ContentResolver cr, long accountId) {
        return isMailLoadEnabled(cr, accountId);
    }

    public static boolean isAdaptiveLayout(ContentResolver cr, long accountId) {
        return getBool(cr, accountId, "adaptiveLayout", true);
    }

    public static void setAdaptiveLayout(ContentResolver cr, long accountId, boolean on) {
        putBool(cr, accountId, "adaptiveLayout", on);
    }

    public static boolean isAccountPaused(ContentResolver cr, long accountId) {
        return getAccountState(AccountUtils.getFlags(cr, accountId)) == STATE_PAUSED;
    }

    // ---- the flags column of an account

    public static int build(int flags, int inSecurity, int outSecurity, boolean ssl, boolean outChecked) {
        flags &= ~0x47f;
        flags |= (inSecurity & 7) | ((outSecurity & 7) << 3);
        if (ssl) {
            flags |= 0x40;
        }
        if (outChecked) {
            flags |= 0x400;
        }
        return flags;
    }

    public static int getInSecurity(int flags) {
        return flags & 7;
    }

    public static int getOutSecurity(int flags) {
        return (flags >> 3) & 7;
    }

    public static boolean isOutChecked(int flags) {
        return (flags & 0x400) != 0;
    }

    public static int getAccountState(int flags) {
        return (flags >> 8) & 3;
    }

    public static int withState(int flags, int state) {
        return (flags & ~0x300) | ((state & 3) << 8);
    }
}
