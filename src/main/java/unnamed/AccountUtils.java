/*
 * Wraps the rows of the accounts table in static queries and updates, using a passed
 * ContentResolver or one taken from the application context. Single values come from a one-column
 * query by _id in getString, which getInt and the properties reader build on. Lists of ids come
 * from ids(), always sorted by _id, so "first" here means the lowest id. Type tests compare the
 * accounttype column, state tests decode the flags column through AccountFlags, and per-account
 * switches live in the settings that AccountFlags reads and writes. Server settings travel as
 * Account2, become a ServerConfig with default ports, and saveAccount writes them back, giving a
 * new row its folders.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.PeApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the accounts table. Account types: 0 the operator (139) mailbox, 1 a mailbox
 * bound through it, 2 a POP3/IMAP mailbox reached directly, 100/101 enterprise mailboxes (they
 * carry a companyId). The id 0 stands for all accounts together. Protocol ("recv_proto", as the
 * import of this version's accounts reads it) and outgoing login live in the properties column, a
 * JSON object.
 */
public class AccountUtils {
    /**
     * Table Uri; accountUri appends an id to it to address a single row, which update and delete
     * then target.
     */
    public static final Uri ACCOUNTS_URI = Uri.parse("content://pe/accounts");

    /**
     * Reads PeApplication.appContext on every call, so it must be set before any method that
     * queries without a passed ContentResolver.
     */
    private static ContentResolver resolver() {
        return PeApplication.appContext.getContentResolver();
    }

    /**
     * Selects the given columns of the one row whose _id matches; the id is a bound argument
     * rather than text spliced into the selection.
     */
    private static Cursor queryAccount(ContentResolver cr, long accountId, String... columns) {
        return cr.query(ACCOUNTS_URI, columns, "_id=?", new String[] { String.valueOf(accountId) }, null);
    }

    /**
     * Returns the first requested column of the row, or null when the query gives no cursor, the
     * row is absent, or the column holds null; the finally block closes any cursor that was
     * returned.
     */
    private static String getString(ContentResolver cr, long accountId, String column) {
        Cursor c = queryAccount(cr, accountId, column);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Falls back to def both for a null value and for text that is not a whole number, so an
     * absent row gives -1 from getAccountType and 0 from getFlags.
     */
    private static int getInt(ContentResolver cr, long accountId, String column, int def) {
        String value = getString(cr, accountId, column);
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Collects matching _id values in ascending order; a null cursor yields an empty list, so
     * callers test isEmpty() and never need a null check.
     */
    private static List<Long> ids(ContentResolver cr, String selection, String[] args) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = cr.query(ACCOUNTS_URI, new String[] { "_id" }, selection, args, "_id");
        if (c != null) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
            c.close();
        }
        return ids;
    }

    /**
     * An absent row gives -1, which matches none of the type values tested below, so every type
     * test is false for it.
     */
    public static int getAccountType(long accountId) {
        return getInt(resolver(), accountId, "accounttype", -1);
    }

    /**
     * Absent row or non-numeric text reads as 0, the same starting value saveAccount uses for a
     * new row.
     */
    public static int getFlags(ContentResolver cr, long accountId) {
        return getInt(cr, accountId, "flags", 0);
    }

    // ---- which accounts there are

    public static List<Long> getAccountIds() {
        return ids(resolver(), null, null);
    }

    public static int getAccountCount(ContentResolver cr) {
        return ids(cr, null, null).size();
    }

    public static boolean hasAccount() {
        return getAccountCount(resolver()) > 0;
    }

    /**
     * Ids of 0 or below return false without a query, so the combined id 0 never counts as an
     * existing account.
     */
    public static boolean exists(long accountId) {
        return accountId > 0 && getString(resolver(), accountId, "_id") != null;
    }

    /** The operator mailbox, -1 when there is none. */
    public static long getPeAccountId() {
        // If several type-0 rows exist, the lowest id is returned and the rest are ignored.
        List<Long> ids = ids(resolver(), "accounttype=0", null);
        return ids.isEmpty() ? -1L : ids.get(0);
    }

    /**
     * Same lookup as getPeAccountId, but on the passed resolver.
     */
    public static long getSystemAccountId(ContentResolver cr) {
        List<Long> ids = ids(cr, "accounttype=0", null);
        return ids.isEmpty() ? -1L : ids.get(0);
    }

    public static boolean hasPeAccount() {
        return getPeAccountId() != -1L;
    }

    public static boolean hasMailAccount() {
        // True when any row has a type other than 0, enterprise types 100 and 101 included.
        return !ids(resolver(), "accounttype<>0", null).isEmpty();
    }

    /**
     * The account that new mail goes out from: the one chosen in the mail settings, else the
     * operator mailbox, else the first account; -1 without accounts.
     */
    public static long getDefaultAccountId(ContentResolver cr) {
        // The choice is stored under account -1, the same key setDefaultAccountId writes, as a
        // decimal string.
        String chosen = AccountFlags.getSetting(cr, -1L, "defaultAccount", null);
        if (chosen != null) {
            long id = Long.parseLong(chosen);
            // A saved id whose row has since been deleted is ignored: with "7" saved and no row 7,
            // the type-0 account, else the lowest id, is returned.
            if (getString(cr, id, "_id") != null) {
                return id;
            }
        }
        long system = getSystemAccountId(cr);
        if (system != -1L) {
            return system;
        }
        List<Long> all = ids(cr, null, null);
        return all.isEmpty() ? -1L : all.get(0);
    }

    public static void setDefaultAccountId(ContentResolver cr, long accountId) {
        // Written as decimal text; getDefaultAccountId parses it back with Long.parseLong.
        AccountFlags.putSetting(cr, -1L, "defaultAccount", String.valueOf(accountId));
    }

    /** The address of the default account, empty without accounts. */
    public static String getDefaultAddress(ContentResolver cr) {
        long id = getDefaultAccountId(cr);
        // -1 skips the query, and a null address becomes "", so callers get an empty string rather
        // than null.
        String address = id == -1L ? null : getString(cr, id, "mailAddress");
        return address == null ? "" : address;
    }

    /** Every account, by address, in id order. */
    public static AccountInfo[] getAccountInfos(ContentResolver cr) {
        // Reads id and address in one pass in ascending id order; getAccounts and
        // getAccountEntries copy this array index by index into their own types.
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        Cursor c = cr.query(ACCOUNTS_URI, new String[] { "_id", "mailAddress" }, null, null, "_id");
        if (c != null) {
            while (c.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.id = c.getLong(0);
                info.address = c.getString(1);
                list.add(info);
            }
            c.close();
        }
        return list.toArray(new AccountInfo[list.size()]);
    }

    public static AccountItem[] getAccounts(ContentResolver cr) {
        AccountInfo[] infos = getAccountInfos(cr);
        AccountItem[] items = new AccountItem[infos.length];
        for (int i = 0; i < infos.length; i++) {
            items[i] = new AccountItem(infos[i].id, infos[i].address);
        }
        return items;
    }

    public static AccountEntry[] getAccountEntries(ContentResolver cr) {
        AccountInfo[] infos = getAccountInfos(cr);
        AccountEntry[] entries = new AccountEntry[infos.length];
        for (int i = 0; i < infos.length; i++) {
            entries[i] = new AccountEntry(infos[i].id, infos[i].address);
        }
        return entries;
    }

    /** Bound mailboxes: the operator's server deletes their mail for good. */
    public static ArrayList<Long> getProtectedAccountIds() {
        // Copied into a new ArrayList to match the declared return type.
        return new ArrayList<Long>(ids(resolver(), "accounttype=1", null));
    }

    /**
     * With exact, the address has to match in full; without, an address that starts with the
     * given name (the part before "@") matches too.
     */
    public static long findAccountId(ContentResolver cr, String address, boolean exact) {
        if (address == null) {
            return -1L;
        }
        List<Long> ids = exact ? ids(cr, "lower(mailAddress)=lower(?)", new String[] { address })
                : ids(cr, "lower(mailAddress)=lower(?) OR lower(mailAddress) LIKE lower(?)",
                        new String[] { address, address + "@%" });
        return ids.isEmpty() ? -1L : ids.get(0);
    }

    /** Deletes every account with its folders, messages and settings. */
    public static void resetAccounts(ContentResolver cr) {
        // The id list is read once before deleting; for each id, messages and settings go first,
        // then the account row itself.
        for (Long id : ids(cr, null, null)) {
            cr.delete(MailUris.messagesAllUri(), "account=?", new String[] { String.valueOf(id) });
            cr.delete(AccountFlags.SETTINGS_URI, "account=?", new String[] { String.valueOf(id) });
            cr.delete(accountUri(id), null, null);
        }
    }

    // ---- what kind of account

    public static boolean isCombinedAccount(long accountId) {
        // Id 0 is the combined view; no query is made.
        return accountId == 0L;
    }

    /**
     * Same test for callers holding an int id.
     */
    public static boolean isCombinedAccount(int accountId) {
        return accountId == 0;
    }

    public static boolean isOperatorAccount(long accountId) {
        // The id check skips the query for 0 and negative ids.
        return accountId > 0 && getAccountType(accountId) == 0;
    }

    public static boolean isPartnerAccount(long accountId) {
        // An absent row reads as type -1, so this is false for it.
        return getAccountType(accountId) == 1;
    }

    public static boolean isThirdParty(long accountId) {
        return getAccountType(accountId) == 2;
    }

    public static boolean isRegularAccount(long accountId) {
        int type = getAccountType(accountId);
        // Types 0, 1 and 2; enterprise types 100 and 101 and an absent row (-1) give false.
        return type == 0 || type == 1 || type == 2;
    }

    public static boolean isCustomAccount(long accountId) {
        int type = getAccountType(accountId);
        return type == 100 || type == 101;
    }

    /** The operator mailbox keeps the fixed server folders. */
    public static boolean isLocalAccount(long accountId) {
        return isOperatorAccount(accountId);
    }

    public static boolean isPushAccount(long accountId) {
        return isOperatorAccount(accountId);
    }

    public static boolean isMobileAccount(long accountId) {
        String address = getAccountAddress(accountId);
        // A null address, as from an absent row, gives false; otherwise the suffix test of
        // isPeAccount decides.
        return address != null && isPeAccount(address);
    }

    public static boolean isPeAccount(String address) {
        // Lowercases with the English locale so the match does not depend on the device locale's
        // case rules.
        return address != null && address.toLowerCase(Locale.ENGLISH).endsWith("@139.com");
    }

    /** POP3 has no folders on the server, so a POP3 mailbox keeps its fixed local set. */
    public static boolean isFixedFolderAccount(long accountId) {
        // An absent row or property reads as "pop3", so this is true for a missing account too.
        return "pop3".equals(getProtocol(accountId));
    }

    public static boolean isImapAccount(long accountId) {
        return "imap".equals(getProtocol(accountId));
    }

    public static boolean isPop3Account(ContentResolver cr, long accountId) {
        // Same default as getProtocol, on a passed resolver; isServerAccount is its negation, so
        // any non-pop3 protocol counts as server-side.
        return "pop3".equals(getProperties(cr, accountId).optString("recv_proto", "pop3"));
    }

    public static boolean isServerAccount(ContentResolver cr, long accountId) {
        return !isPop3Account(cr, accountId);
    }

    // ---- state of an account

    public static boolean isRegistered(ContentResolver cr, long accountId) {
        // The three state tests decode the state from the flags column, each comparing it with one
        // AccountFlags state; an absent row has flags 0.
        return AccountFlags.getAccountState(getFlags(cr, accountId)) != AccountFlags.STATE_CANCELLED;
    }

    public static boolean isEnabled(ContentResolver cr, long accountId) {
        return AccountFlags.getAccountState(getFlags(cr, accountId)) != AccountFlags.STATE_PAUSED;
    }

    public static boolean isStatusShown(ContentResolver cr, long accountId) {
        return AccountFlags.getAccountState(getFlags(cr, accountId)) != AccountFlags.STATE_NORMAL;
    }

    public static boolean isSyncEnabled(ContentResolver cr, long accountId) {
        // A switch never stored reads as on.
        return AccountFlags.getBool(cr, accountId, "syncEnabled", true);
    }

    public static boolean isSyncEnabled(long accountId) {
        return isSyncEnabled(resolver(), accountId);
    }

    public static void setSyncEnabled(ContentResolver cr, long accountId, boolean on) {
        AccountFlags.putBool(cr, accountId, "syncEnabled", on);
    }

    public static boolean isAlertEnabled(ContentResolver cr, long accountId) {
        return AccountFlags.getBool(cr, accountId, "alertEnabled", true);
    }

    public static void setAlertEnabled(ContentResolver cr, long accountId, boolean on) {
        AccountFlags.putBool(cr, accountId, "alertEnabled", on);
    }

    public static boolean isReady() {
        return DisplayUtil.isAccountReady();
    }

    public static boolean isLoggedIn() {
        return DisplayUtil.isLoggedIn();
    }

    /** Only the operator mailbox needs the sign-in of the session. */
    public static boolean isLoggedIn(long accountId) {
        // Accounts other than type 0 count as signed in; only the type-0 account depends on the
        // session.
        return !isOperatorAccount(accountId) || DisplayUtil.isLoggedIn();
    }

    /** Mail may go out now: there is a network and the account is not paused. */
    public static boolean shouldSendNow(ContentResolver cr, long accountId) {
        // The network is tested first, so the flags query runs only while connected.
        return ConnectionManager.getInstance().isConnected() && isEnabled(cr, accountId);
    }

    /** The operator mailbox sends through the mobile network, which roaming restricts. */
    public static boolean needsConnectionCheck(long accountId) {
        return isOperatorAccount(accountId);
    }

    /** New mail of a checked account is only announced while the app is not on screen. */
    public static boolean needsNotification(long accountId) {
        // The foreground test runs only when alerts are on for the account.
        return isAlertEnabled(resolver(), accountId) && !ActivityTracker.isInFront();
    }

    /** Replies of a known account follow the quote setting; others always quote. */
    public static boolean followsQuoteSetting(long accountId) {
        // exists rejects 0 and below, so the combined view never follows the quote setting.
        return exists(accountId);
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, as does null.
        return text == null || text.trim().length() == 0;
    }

    // ---- names and login

    public static String getAccountAddress(long accountId) {
        return getString(resolver(), accountId, "mailAddress");
    }

    public static String getAccountName(ContentResolver cr, long accountId) {
        return getString(cr, accountId, "mailAddress");
    }

    public static String getAccountName(long accountId) {
        return getAccountName(resolver(), accountId);
    }

    public static String getDisplayName(ContentResolver cr, long accountId) {
        if (isCombinedAccount(accountId)) {
            // The combined id gets the localized all-accounts string without touching the table.
            return PeApplication.appContext.getString(cn.cj.pe.R.string.pe_all_accounts);
        }
        String name = getString(cr, accountId, "displayName");
        // A null or empty display name falls back to the address, costing a second query.
        return TextUtils.isEmpty(name) ? getString(cr, accountId, "mailAddress") : name;
    }

    public static void setPassword(ContentResolver cr, long accountId, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // Only the password column is written; other columns keep their values.
        cr.update(accountUri(accountId), values, null, null);
    }

    /**
     * A missing row, a null column or text that is not valid JSON all give an empty object, so
     * every opt* default in the callers applies.
     */
    static JSONObject getProperties(ContentResolver cr, long accountId) {
        String text = getString(cr, accountId, "properties");
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                // a broken properties text reads as empty
            }
        }
        return new JSONObject();
    }

    public static String getProtocol(long accountId) {
        // Absent row or property defaults to "pop3".
        return getProperties(resolver(), accountId).optString("recv_proto", "pop3");
    }

    public static String getAccountProtocol(long accountId) {
        return getProtocol(accountId);
    }

    public static String getOutUserName(long accountId) {
        JSONObject p = getProperties(resolver(), accountId);
        // The stored outgoing login falls back to the account address.
        return p.optString("outUserName", getAccountAddress(accountId));
    }

    public static String getOutPassword(long accountId) {
        JSONObject p = getProperties(resolver(), accountId);
        // Falls back to the incoming password column; that fallback is queried on every call, as
        // it is evaluated as an argument before optString runs.
        return p.optString("outPassword", getString(resolver(), accountId, "password"));
    }

    public static String getOutgoingPassword(long accountId) {
        return getOutPassword(accountId);
    }

    public static String toProperties(Account2 account) {
        JSONObject p = new JSONObject();
        try {
            // A null protocol is stored as "imap", any other lowercased, so later equality tests
            // against "pop3" and "imap" match regardless of the case given.
            p.put("recv_proto", account.protocol == null ? "imap" : account.protocol.toLowerCase(Locale.ENGLISH));
            if (account.outUserName != null) {
                p.put("outUserName", account.outUserName);
            }
            if (account.outPassword != null) {
                p.put("outPassword", account.outPassword);
            }
        } catch (JSONException e) {
            // The properties are then stored as "", which getProperties reads back as an empty
            // object.
            return "";
        }
        return p.toString();
    }

    public static ServiceSettings getServiceSettings(ContentResolver cr, long accountId) {
        // Each security level maps to 1 only when AccountFlags reports exactly 1; any other value
        // maps to 0. The flags column is queried once per level.
        return new ServiceSettings(getString(cr, accountId, "inServer"), getInt(cr, accountId, "inPort", 0),
                getString(cr, accountId, "userName"), 30,
                AccountFlags.getInSecurity(getFlags(cr, accountId)) == 1 ? 1 : 0,
                AccountFlags.getOutSecurity(getFlags(cr, accountId)) == 1 ? 1 : 0);
    }

    // ---- server settings

    private static int port(String text, int def) {
        // Catching RuntimeException covers both null text (trim throws) and non-numbers: " 993 "
        // gives 993, "" or null gives def.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static ServerConfig toServerConfig(Account2 account) {
        ServerConfig config = new ServerConfig();
        config.address = account.userName;
        // Same protocol rule as toProperties: null becomes "imap", otherwise lowercased.
        config.protocol = account.protocol == null ? "imap" : account.protocol.toLowerCase(Locale.ENGLISH);
        config.host = account.inServer;
        config.security = account.inSecurity;
        // The default port follows the protocol: an unreadable inPort gives 143 for "imap" and 110
        // for any other protocol.
        config.port = port(account.inPort, "imap".equals(config.protocol) ? 143 : 110);
        config.userName = account.userName;
        config.password = account.password;
        config.outHost = account.outServer;
        config.outSecurity = account.outSecurity;
        // An unreadable outgoing port gives 25.
        config.outPort = port(account.outPort, 25);
        config.outAuth = account.outChecked;
        // A null or empty outgoing login or password falls back to the incoming one.
        config.outUserName = TextUtils.isEmpty(account.outUserName) ? account.userName : account.outUserName;
        config.outPassword = TextUtils.isEmpty(account.outPassword) ? account.password : account.outPassword;
        return config;
    }

    public static ServerConfig getServerConfig(Account2 account) {
        return toServerConfig(account);
    }

    /** The stored settings of an account, as a check or a mail job needs them. */
    public static ServerConfig getServerConfig(long accountId) {
        ContentResolver cr = resolver();
        Account2 account = new Account2();
        // One query reads the server columns; a missing cursor or row makes the whole result null.
        Cursor c = queryAccount(cr, accountId, "userName", "password", "inServer", "inPort", "outServer",
                "outPort", "flags");
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            account.userName = c.getString(0);
            account.password = c.getString(1);
            account.inServer = c.getString(2);
            account.inPort = c.getString(3);
            account.outServer = c.getString(4);
            account.outPort = c.getString(5);
            // Security levels and the outgoing-auth switch are packed in flags and unpacked by
            // AccountFlags.
            int flags = c.getInt(6);
            account.inSecurity = AccountFlags.getInSecurity(flags);
            account.outSecurity = AccountFlags.getOutSecurity(flags);
            account.outChecked = AccountFlags.isOutChecked(flags);
        } finally {
            c.close();
        }
        // Protocol and outgoing login come from the properties JSON, after the cursor is closed,
        // each through a query of its own.
        account.protocol = getProtocol(accountId);
        account.outUserName = getOutUserName(accountId);
        account.outPassword = getOutPassword(accountId);
        ServerConfig config = toServerConfig(account);
        // Replaces the userName that toServerConfig put in address with the row's mailAddress.
        config.address = getAccountAddress(accountId);
        return config;
    }

    /**
     * Stores an account that passed its checks (a new row when accountId is below 1) and gives it
     * its folders; returns the id.
     */
    public static long saveAccount(ContentResolver cr, long accountId, Account2 account, int type) {
        ContentValues values = new ContentValues();
        values.put("userName", account.userName);
        // The login name is stored as the mail address too.
        values.put("mailAddress", account.userName);
        values.put("password", account.password);
        values.put("inServer", account.inServer);
        // Ports are stored as numbers; unreadable text stores 0 here, not the protocol defaults of
        // toServerConfig.
        values.put("inPort", port(account.inPort, 0));
        values.put("outServer", account.outServer);
        values.put("outPort", port(account.outPort, 0));
        // An update keeps the row's existing flag bits and merges the new security settings
        // through AccountFlags.build; a new row starts from 0.
        int flags = accountId > 0 ? getFlags(cr, accountId) : 0;
        values.put("flags", AccountFlags.build(flags, account.inSecurity, account.outSecurity, account.ssl,
                account.outChecked));
        if (accountId > 0 && account.protocol == null) {
            // the outgoing server's screen edits a stored account without its protocol: it stays
            account.protocol = getProperties(cr, accountId).optString("recv_proto", "pop3");
        }
        // The properties object is rebuilt whole, so an outgoing login left null in account is
        // dropped from the stored properties.
        values.put("properties", toProperties(account));
        if (accountId > 0) {
            cr.update(accountUri(accountId), values, null, null);
            return accountId;
        }
        // Only a new row gets accounttype; updates never change the type.
        values.put("accounttype", type);
        Uri uri = cr.insert(ACCOUNTS_URI, values);
        // The new id is the last path segment of the returned Uri; a null Uri gives -1, and then
        // no folders are added.
        long id = uri == null ? -1L : Long.parseLong(uri.getLastPathSegment());
        if (id > 0) {
            // The folder set depends on the protocol, which may be null here; toProperties has
            // stored such a protocol as "imap".
            MailQueries.addDefaultFolders(cr, id, account.protocol);
            AttachmentUris.ensureDefaults(cr, id);
        }
        return id;
    }

    static Uri accountUri(long accountId) {
        // Appends the id as a path segment, e.g. 5 gives the accounts Uri followed by "/5".
        return Uri.withAppendedPath(ACCOUNTS_URI, String.valueOf(accountId));
    }
}
