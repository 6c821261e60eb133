package cn.cj.recipient;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The accounts of the app and the preferences they and the global settings are stored in. The
 * list of accounts is kept as "accountUuids" (comma-separated, in the order they were made), the
 * default one as "defaultAccountUuid"; each account's settings as "uuid.key".
 */
public class AccountManager {
	private static final String PREFS_NAME = "M9";

	private static AccountManager instance;

	private final SharedPreferences prefs;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

	protected AccountManager(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			instance.loadAccounts();
		}
		return instance;
	}

	/** Forgets the accounts read so far; the application's start reads them from its own files. */
	static synchronized void reset() {
		instance = null;
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	/** Reads the stored account list and each account's settings again. */
	public synchronized void loadAccounts() {
		accounts.clear();
		String uuids = prefs.getString("accountUuids", "");
		for (String uuid : uuids.split(",")) {
			if (uuid.length() == 0) continue;
			Account account = new Account(uuid);
			account.load(prefs);
			accounts.put(uuid, account);
		}
	}

	public synchronized Account[] getAccounts() {
		return accounts.values().toArray(new Account[accounts.size()]);
	}

	/** The accounts that are switched on. */
	public synchronized Collection<Account2> getAvailableAccounts() {
		List<Account2> list = new ArrayList<Account2>();
		for (Account account : accounts.values()) {
			if (account.isEnabled()) list.add(account);
		}
		return list;
	}

	/** The account with this uuid, else the first with this address or account name; null if there is none. */
	public synchronized Account getAccount(String key) {
		if (key == null) return null;
		Account account = accounts.get(key);
		if (account != null) return account;
		for (Account other : accounts.values()) {
			if (key.equalsIgnoreCase(other.getEmail()) || key.equals(other.getAccountName())) return other;
		}
		return null;
	}

	/**
	 * The account with this address whose store URI starts with the protocol ("imap", "pop"),
	 * else a new one.
	 */
	public synchronized Account getAccount(String email, String protocol) {
		for (Account account : accounts.values()) {
			String uri = account.getStoreUri();
			if (email.equalsIgnoreCase(account.getEmail()) && (uri == null || uri.startsWith(protocol))) {
				return account;
			}
		}
		return newAccount(email, protocol);
	}

	/**
	 * Makes an account for the address and lists it at once; its settings are stored by its
	 * save. The protocol is what its store URI will start with.
	 */
	public synchronized Account newAccount(String email, String protocol) {
		Account account = new Account(UUID.randomUUID().toString());
		account.setEmail(email);
		int number = 0;
		for (Account other : accounts.values()) {
			number = Math.max(number, Integer.parseInt(other.getAccountNumber()) + 1);
		}
		account.setAccountNumber(number);
		accounts.put(account.getUuid(), account);
		return account;
	}

	/** Stores the account and lists it. */
	public void addAccount(Account2 account) {
		account.save(this, account.getUuid());
	}

	public void updateAccount(Account2 account) {
		account.save(this, account.getUuid());
	}

	/** Called by Account2.save: lists the account in the stored account list. */
	synchronized void register(Account2 account) {
		accounts.put(account.getUuid(), (Account) account);
		storeUuids();
	}

	public synchronized void deleteAccount(Account2 account) {
		accounts.remove(account.getUuid());
		account.delete(prefs);
		if (account.getUuid().equals(prefs.getString("defaultAccountUuid", null))) {
			prefs.edit().remove("defaultAccountUuid").commit();
		}
		storeUuids();
	}

	/** Writes the list of the accounts that have been saved; new ones join it by their save. */
	private void storeUuids() {
		List<String> uuids = new ArrayList<String>();
		for (Account account : accounts.values()) {
			if (account.isStored()) uuids.add(account.getUuid());
		}
		prefs.edit().putString("accountUuids", TextUtils.join(",", uuids)).commit();
	}

	/** The account chosen as default, else the first one; null without accounts. */
	public synchronized Account getDefaultAccount() {
		Account account = accounts.get(prefs.getString("defaultAccountUuid", ""));
		if (account == null && !accounts.isEmpty()) {
			account = accounts.values().iterator().next();
		}
		return account;
	}

	public void setDefaultAccount(Account2 account) {
		prefs.edit().putString("defaultAccountUuid", account.getUuid()).commit();
	}
}
