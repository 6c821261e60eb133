/*
 * Keeps the pe screens' app-wide flags and values in one private preferences file, read afresh on
 * each call, with small typed helpers that commit each write at once. It also stores provisioned
 * accounts through the content resolver, keeps a text log of new-mail notices and holds an
 * in-memory unlock flag. Screen size calls hand off to NetworkUtil or read the configuration.
 * Every method is static, so all screens share the same state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.cj.pe.PeApplication;

import com.melteza.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app-wide state of the pe screens (sign-in, first start, daily checks, update checks, the
 * current account and draft), kept in the "pe_state" preferences, and the screen size helpers.
 */
public class DisplayUtil {
    /**
     * Lives only in memory, so every new process starts locked; clearCachedSettings does not touch
     * it.
     */
    private static boolean unlocked;

    private static SharedPreferences prefs() {
        // Uses the application context, so the file can be reached from anywhere without holding a
        // screen.
        return PeApplication.appContext.getSharedPreferences("pe_state", Context.MODE_PRIVATE);
    }

    private static boolean bool(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        // commit writes synchronously, and each put opens its own editor, so several puts mean
        // several writes.
        prefs().edit().putBoolean(key, value).commit();
    }

    private static void put(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    // ---- screen

    public static int dpToPx(Context context, int dp) {
        return NetworkUtil.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return NetworkUtil.getScreenWidth(context);
    }

    public static boolean isLargeScreen() {
        int size = PeApplication.appContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size values rise from small to extra large, so large and extra large both return
        // true; an undefined size, 0, returns false.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- sign-in and accounts

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // The context is not used; the flag lives in the shared file.
        put("loggedIn", loggedIn);
    }

    public static boolean isLoggedIn() {
        return bool("loggedIn", false);
    }

    public static void setAccountReady(Context context, boolean ready) {
        put("accountReady", ready);
    }

    public static boolean isAccountReady() {
        // True when the flag was stored as true or when an account row exists, even if the flag
        // was never stored.
        return bool("accountReady", false) || AccountUtils.hasAccount();
    }

    public static void setAccountConfigured(boolean configured) {
        put("accountConfigured", configured);
    }

    public static void setAccountExists(boolean exists) {
        put("accountExists", exists);
    }

    /** The settings screens opened the welcome screen (it then offers Back). */
    public static boolean isFromSettings() {
        return bool("fromSettings", false);
    }

    /** Simple mode: the operator mailbox only, without account settings. */
    public static boolean isSimpleMode() {
        return bool("simpleMode", false);
    }

    public static String getCompanyId() {
        return prefs().getString("companyId", null);
    }

    public static boolean isAlertAccountEnabled() {
        return bool("alertAccounts", true);
    }

    /** Stores an account handed over by a provisioning message, or updates the one with its address. */
    public static void saveAccount(AccountInfo info) {
        ContentResolver cr = PeApplication.appContext.getContentResolver();
        String address = info.getDisplayAddress();
        ContentValues values = new ContentValues();
        values.put("mailAddress", address);
        // An empty or null user name falls back to the display address as the login name.
        values.put("userName", TextUtils.isEmpty(info.username) ? address : info.username);
        // A null password is left out, so an update keeps the stored one; an empty string is
        // written as is.
        if (info.password != null) {
            values.put("password", info.password);
        }
        if (!TextUtils.isEmpty(info.server)) {
            values.put("inServer", info.server);
        }
        // Zero or negative ports are left out, so an update keeps the stored port.
        if (info.incomingPort > 0) {
            values.put("inPort", info.incomingPort);
        }
        if (info.outgoingPort > 0) {
            values.put("outPort", info.outgoingPort);
        }
        // -1 means no row has this address. On a match the row is updated and its id goes into
        // info, while the account type and flags stay as they were.
        long id = AccountUtils.findAccountId(cr, address, true);
        if (id != -1L) {
            cr.update(AccountUtils.accountUri(id), values, null, null);
            info.id = id;
            return;
        }
        // Only new rows get a type: 0 when AccountUtils.isPeAccount accepts the address, else 1.
        values.put("accounttype", AccountUtils.isPeAccount(address) ? 0 : 1);
        values.put("flags", 0);
        android.net.Uri uri = cr.insert(AccountUtils.ACCOUNTS_URI, values);
        if (uri != null) {
            // The new row's id is the last segment of the returned uri; a null uri leaves info.id
            // unchanged and adds no folders.
            info.id = Long.parseLong(uri.getLastPathSegment());
            MailQueries.addDefaultFolders(cr, info.id, "pop3");
        }
    }

    /** The display name and signature that came with an account. */
    public static void saveAccountExtras(AccountInfo info) {
        // An id below 1 is not treated as a stored row, so nothing is written.
        if (info.id < 1) {
            return;
        }
        ContentResolver cr = PeApplication.appContext.getContentResolver();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(info.displayName)) {
            values.put("displayName", info.displayName);
        }
        if (!TextUtils.isEmpty(info.signature)) {
            values.put("signaTure", info.signature);
        }
        // Empty fields are left out, and when both are empty no update runs at all.
        if (values.size() > 0) {
            cr.update(AccountUtils.accountUri(info.id), values, null, null);
        }
    }

    public static boolean isDefaultsApplied() {
        return bool("defaultsApplied", false);
    }

    /** The first-start settings: automatic daily check and update check on. */
    public static void applyDefaultSettings() {
        // One editor and one commit for all three keys, so they are written together.
        prefs().edit().putBoolean("autoCheck", true).putBoolean("updateCheck", true)
                .putBoolean("defaultsApplied", true).commit();
    }

    /** Syncing and new-mail alerts on for the default account. */
    public static void applyDefaultSyncSettings() {
        ContentResolver cr = PeApplication.appContext.getContentResolver();
        // -1 means no default account, so nothing changes.
        long id = AccountUtils.getDefaultAccountId(cr);
        if (id != -1L) {
            AccountUtils.setSyncEnabled(cr, id, true);
            AccountUtils.setAlertEnabled(cr, id, true);
        }
    }

    /** Marks whether accounts exist, after accounts were added or removed. */
    public static void refreshAccountState() {
        setAccountExists(AccountUtils.hasAccount());
    }

    public static void notifyAccountsChanged() {
        refreshAccountState();
        // The state flag is refreshed before the change notice, so observers that read it see the
        // new value.
        PeApplication.appContext.getContentResolver().notifyChange(AccountUtils.ACCOUNTS_URI, null);
    }

    public static void clearCachedSettings() {
        // Clears every key of pe_state, including the sign-in flag, the settings and the notice
        // log; the unlock flag is in memory and stays.
        prefs().edit().clear().commit();
    }

    // ---- daily checks and updates

    public static void setLaunchFlag(boolean launching) {
        put("launching", launching);
    }

    public static void setExited(boolean exited) {
        put("exited", exited);
    }

    public static void setDailyChecked(boolean checked) {
        put("dailyChecked", checked);
    }

    public static int getLastDay() {
        // -1 until a day has been stored.
        return prefs().getInt("lastDay", -1);
    }

    public static void setLastDay(int day) {
        prefs().edit().putInt("lastDay", day).commit();
    }

    public static boolean isAutoCheckEnabled() {
        return bool("autoCheck", true);
    }

    public static boolean isInboxCheckNeeded() {
        return bool("inboxCheck", true);
    }

    public static void setInboxCheckNeeded(boolean needed) {
        put("inboxCheck", needed);
    }

    public static void setNeedsFolderSync(boolean needed) {
        put("needsFolderSync", needed);
    }

    public static void setNeedsMailSync(boolean needed) {
        put("needsMailSync", needed);
    }

    /** A database upgrade dropped the stored mail: it has to be fetched again. */
    public static boolean needsClearData() {
        // Reads the key that setNeedsMailSync writes.
        return bool("needsMailSync", false);
    }

    public static long getLastUpdateCheckTime() {
        // 0 until an update check time has been stored.
        return prefs().getLong("lastUpdateCheck", 0L);
    }

    public static void setLastUpdateCheckTime(long time) {
        put("lastUpdateCheck", time);
    }

    public static boolean isUpdateCheckEnabled() {
        return bool("updateCheck", true);
    }

    /** "1" while a newer version is waiting to be installed. */
    public static void setUpdateFlag(String flag) {
        put("updateFlag", flag);
    }

    public static boolean isQuotaSupported() {
        return bool("quotaSupported", false);
    }

    public static boolean isShortcutEnabled() {
        return bool("shortcut", false);
    }

    public static boolean isGuideShown() {
        return bool("guideShown", false);
    }

    public static void setGuideShown(boolean shown) {
        put("guideShown", shown);
    }

    public static void reportEvent(String event) {
        StatsReporter.reportEvent(event);
    }

    // ---- current account, draft and sync

    public static void setCurrentAccountId(long accountId) {
        put("currentAccount", accountId);
    }

    public static void setEditingDraftId(long messageId) {
        put("editingDraft", messageId);
    }

    public static void setSendingMessageId(long messageId) {
        put("sendingMessage", messageId);
    }

    public static long getSendingMessageId() {
        // -1 until a sending message id has been stored.
        return prefs().getLong("sendingMessage", -1L);
    }

    public static void setLastSyncTime(String time) {
        put("lastSyncTime", time);
    }

    public static boolean isNeedRefresh() {
        return bool("contactsRefresh", false);
    }

    public static void setNeedRefresh(boolean refresh) {
        put("contactsRefresh", refresh);
    }

    public static void setNewMailFlag(boolean flag) {
        put("newMail", flag);
    }

    /** Records which account a new-mail notice was for; the notice log shows these lines. */
    public static void setLastCheckedAccountId(long accountId) {
        // Each line is the current time in the pattern year-month-day hours:minutes:seconds with
        // the English locale, then a space and the account's address.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())
                + " " + AccountUtils.getAccountAddress(accountId);
        String log = prefs().getString("emnLog", "");
        // The new line and a newline are appended to the stored log, and the account id is written
        // in the same commit.
        prefs().edit().putLong("lastChecked", accountId).putString("emnLog", log + line + "\n").commit();
    }

    public static String getLogText() {
        return prefs().getString("emnLog", "");
    }

    // ---- lock of the password protection

    public static boolean isLockEnabled() {
        // Asks AccountFlags about account id -1.
        return AccountFlags.hasPendingCheck(PeApplication.appContext.getContentResolver(), -1L);
    }

    /** Locked until the protection password was entered in this process. */
    public static boolean isLocked(Context context) {
        // The context is not used; only the in-memory flag counts.
        return !unlocked;
    }

    public static void setUnlocked(boolean isUnlocked) {
        unlocked = isUnlocked;
    }
}
