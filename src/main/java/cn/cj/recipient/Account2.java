package cn.cj.recipient;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.mail.ServerSettings;
import cn.cj.pe.mail.StoreUri;
import cn.cj.pe.mail.store.LocalStore;
import cn.cj.pe.sync.ListenerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mail account: its addresses and names, the incoming and outgoing server URIs, its folders and
 * its check settings. Every setting is kept as text under a key and stored in AccountManager's
 * preferences as "uuid.key", so the account reads back exactly as it was saved.
 */
public class Account2 {
	public static final String INBOX = "INBOX";
	public static final String OUTBOX = "K9MAIL_INTERNAL_OUTBOX";
	/** Check interval values: a number of minutes, or one of these. */
	public static final int CHECK_NEVER = -1;
	public static final int CHECK_PUSH = -2;

	private final String uuid;
	private final Map<String, String> values = new HashMap<String, String>();

	/** The state of this run, not stored. */
	private boolean ringNotified;
	/** Whether the account has been stored: it signed in before. */
	private boolean stored;

	protected Account2(String uuid) {
		this.uuid = uuid;
	}

	private String get(String key) {
		return values.get(key);
	}

	private void set(String key, Object value) {
		if (value == null) values.remove(key);
		else values.put(key, String.valueOf(value));
	}

	private int getInt(String key, int fallback) {
		String value = values.get(key);
		try {
			return value == null ? fallback : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private boolean getBoolean(String key, boolean fallback) {
		String value = values.get(key);
		return value == null ? fallback : Boolean.parseBoolean(value);
	}

	/** The account's key in AccountManager and in the local store's file name. */
	public String getUuid() {
		return uuid;
	}

	public String getAccountId() {
		return uuid;
	}

	public String getAccountKey() {
		return uuid;
	}

	/** The user's name at the operator's services: the login name (AccountBinder, the settings backup). */
	public String getAccountName() {
		return getUserName();
	}

	public String getKey() {
		return uuid;
	}

	public String getId() {
		return uuid;
	}

	/** Numbers the accounts 0, 1, 2… in the order they were made; used in message URIs. */
	public String getAccountNumber() {
		return String.valueOf(getInt("accountNumber", 0));
	}

	void setAccountNumber(int number) {
		set("accountNumber", number);
	}

	public int getNotificationId() {
		return 1000 + getInt("accountNumber", 0);
	}

	public String getEmail() {
		return get("email");
	}

	public void setEmail(String email) {
		set("email", email);
	}

	/** Whether the address is this account's own. */
	public boolean isOwnAddress(cn.cj.pe.mail.Address address) {
		return address != null && address.getAddress() != null && address.getAddress().equalsIgnoreCase(getEmail());
	}

	public String getAddress() {
		return getEmail();
	}

	public String getSenderAddress() {
		return getEmail();
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getDescription() {
		return get("description");
	}

	public void setDescription(String description) {
		set("description", description);
	}

	/** The nickname the 139 server keeps for the account. */
	public String getDisplayName() {
		return get("displayName");
	}

	public void setDisplayName(String name) {
		set("displayName", name);
	}

	public String getContactName() {
		return getDisplayName();
	}

	public String getSenderName() {
		String name = get("senderName");
		return name != null ? name : getName();
	}

	public void setSenderName(String name) {
		set("senderName", name);
	}

	/** The signature is the description that the account screens show and edit. */
	public String getSignature() {
		return get("description");
	}

	public void setSignature(String signature) {
		set("description", signature);
	}

	public void setSignatureMode(int mode) {
		set("signatureMode", mode);
	}

	/** The default recipient of the contact-info reply. */
	public String getReceiver() {
		return get("receiver");
	}

	public String getDefaultReceiver() {
		return getEmail();
	}

	public void setReceiver(String receiver) {
		set("receiver", receiver);
	}

	/** The sending identity: the sender name, the address and its reply-to. */
	public Identity getIdentity() {
		return getSenderAddresses().get(0);
	}

	public List<SenderAddress> getSenderAddresses() {
		List<SenderAddress> list = new ArrayList<SenderAddress>(1);
		list.add(new SenderAddress(getSenderName(), getEmail(), get("replyTo")));
		return list;
	}

	/** The 139 login name, without "@139.com". */
	public String getLoginName() {
		return get("loginName");
	}

	public void setLoginName(String loginName) {
		set("loginName", loginName);
	}

	/** The 139 user: the login name, else the address before "@". */
	public String getUserName() {
		String login = getLoginName();
		if (!TextUtils.isEmpty(login)) return login;
		String email = getEmail();
		return email == null ? null : email.substring(0, Math.max(0, email.indexOf('@')));
	}

	public String getUserId() {
		return getUserName();
	}

	/** A phone-number login names the account by its number: that is its login name. */
	public void setAccountName(String name) {
		setLoginName(name);
	}

	/** The 139 session of the last login. */
	public String getSessionId() {
		return get("sessionId");
	}

	public String getSessionKey() {
		return get("sessionKey");
	}

	/** The token that authorises the 139 server's attachment and cloud requests. */
	public String getToken() {
		return getSessionKey();
	}

	public String getServerInfo() {
		return getToken();
	}

	/** How the user signed in: by the SIM card's one-key login, or by typing the password. */
	public boolean isSimLogin() {
		return getBoolean("simLogin", false);
	}

	public boolean isManualLogin() {
		return !isSimLogin();
	}

	/** A login that runs again without the user, e.g. after a password change. */
	public boolean isBackgroundLogin() {
		return isLoggedIn();
	}

	/** What the 139 server tells about the account: its link, validity, kind and push terminal. */
	public String getLinkId() {
		return get("linkId");
	}

	public String getValidTime() {
		return get("validTime");
	}

	public String getAccountKind() {
		return get("accountKind");
	}

	public String getPushTerminal() {
		return get("pushTerminal");
	}

	public String getLoginProfileId() {
		return get("loginProfileId");
	}

	public void setLoginProfileId(String id) {
		set("loginProfileId", id);
	}

	/** The mobile number bound to the account (its 139 uid). */
	public String getUid() {
		return get("phoneNumber");
	}

	public String getMobile() {
		return getUid();
	}

	public String getMobileNumber() {
		return getUid();
	}

	public void setPhoneNumber(String number) {
		set("phoneNumber", number);
	}

	/** A link of type 0 (ServerFolderCallback): the alias, as AccountLoginListener reads it. */
	public void addAddress(String alias) {
		setAlias(alias);
	}

	public boolean isMobileUser() {
		return !TextUtils.isEmpty(getUid());
	}

	public String getAlias() {
		return get("alias");
	}

	public String getAliasName() {
		return getAlias();
	}

	public void setAlias(String alias) {
		set("alias", alias);
	}

	/** A link of type 2: the number, as AccountLoginListener and LoginHandler give it. */
	public void addAlias(String number) {
		setPhoneNumber(number);
	}

	public String getPassport() {
		return get("passport");
	}

	public String getPassportName() {
		return getPassport();
	}

	public void setPassport(String passport) {
		set("passport", passport);
	}

	public void addPassport(String passport) {
		setPassport(passport);
	}

	/** The incoming server, e.g. "imap+ssl://user:password@imap.example.com:993". */
	public String getStoreUri() {
		return get("storeUri");
	}

	public void setStoreUri(String uri) {
		set("storeUri", uri);
	}

	public String getPasswordConfig() {
		return getStoreUri();
	}

	public void setPasswordConfig(String uri) {
		setStoreUri(uri);
	}

	/** The outgoing server, e.g. "smtp+ssl://user:password:AUTOMATIC@smtp.example.com:465". */
	public String getTransportUri() {
		return get("transportUri");
	}

	public void setTransportUri(String uri) {
		set("transportUri", uri);
	}

	public String getTokenConfig() {
		return getTransportUri();
	}

	public void setTokenConfig(String uri) {
		setTransportUri(uri);
	}

	/** The incoming server's password. */
	public String getPassword() {
		ServerSettings settings = StoreUri.decode(getStoreUri());
		return settings.password;
	}

	/** 1 is the 139 account the user signed in with; 2 an account from the providers list. */
	public int getAccountType() {
		return getInt("accountType", 0);
	}

	public void setAccountType(int type) {
		set("accountType", type);
	}

	public int getPushType() {
		return getAccountType();
	}

	public boolean isUseSsl() {
		return getBoolean("useSsl", false);
	}

	public void setUseSsl(boolean useSsl) {
		set("useSsl", useSsl);
	}

	public boolean isEncrypted() {
		return isUseSsl();
	}

	public boolean isPasswordEncrypted() {
		return isUseSsl();
	}

	public boolean isOn139() {
		String email = getEmail();
		return email != null && email.endsWith("@139.com");
	}

	/** The 139 server's own services: the cloud disk and attachment download by its API. */
	public boolean isCloud() {
		return isOn139();
	}

	public boolean hasCloudAccount() {
		return isOn139();
	}

	public boolean isOnlineAccount() {
		return isOn139();
	}

	public boolean isRemoteAccount() {
		return isOn139();
	}

	public boolean supportsApiDownload() {
		return isOn139();
	}

	/** A 139 account whose password is a dynamic one sent by the server. */
	public boolean isDynamicPassword() {
		return getBoolean("dynamicPassword", false);
	}

	public boolean isDynamicPasswordEnabled() {
		return isDynamicPassword();
	}

	public boolean isPasswordHidden() {
		return isDynamicPassword();
	}

	public boolean isPasswordModified() {
		return getBoolean("passwordModified", false);
	}

	public void setPasswordModified(boolean modified) {
		set("passwordModified", modified);
	}

	/** Whether the stored password has been refused by the server and must be typed again. */
	public boolean isPasswordStale() {
		return getBoolean("passwordStale", false);
	}

	public void setPasswordStale(boolean stale) {
		set("passwordStale", stale);
	}

	public boolean isValid() {
		return !isPasswordStale() && !TextUtils.isEmpty(getStoreUri());
	}

	public boolean needsOnlineCheck() {
		return isOn139();
	}

	public String getMailId() {
		return getEmail();
	}

	public boolean isEnabled() {
		return getBoolean("enabled", true);
	}

	public void setEnabled(boolean enabled) {
		set("enabled", enabled);
	}

	/** Minutes between checks, CHECK_NEVER or CHECK_PUSH. */
	public int getCheckInterval() {
		return getInt("checkInterval", CHECK_NEVER);
	}

	public void setCheckInterval(int minutes) {
		set("checkInterval", minutes);
	}

	public int getAutomaticCheckIntervalMinutes() {
		return getCheckInterval();
	}

	public void setAutomaticCheckIntervalMinutes(int minutes) {
		setCheckInterval(minutes);
	}

	public int getPushMode() {
		return getCheckInterval();
	}

	public void setPushMode(int mode) {
		setCheckInterval(mode);
	}

	public int getPushState() {
		return getCheckInterval();
	}

	public int getType() {
		return getCheckInterval();
	}

	public int getState() {
		return getCheckInterval();
	}

	/** The folder that push and the first sync after login fetch. */
	public String getPushKey() {
		return INBOX;
	}

	public String getSyncOptions() {
		return INBOX;
	}

	public String getListenerConfig() {
		return INBOX;
	}

	/** Whether the new-mail ring already sounded for this check. */
	public boolean isRingNotified() {
		return ringNotified;
	}

	public void setRingNotified(boolean notified) {
		ringNotified = notified;
	}

	public boolean isLoggedIn() {
		return stored;
	}

	boolean isStored() {
		return stored;
	}

	/** Whether the main screen, which shows the inbox, is open already. */
	public boolean isInboxOpened() {
		return M9.mainActivity != null;
	}

	/** The networks on which the account may check mail ("MOBILE", "WIFI", "OTHER"). */
	public Set<String> getNetworkTypes() {
		Set<String> types = new HashSet<String>();
		String stored = get("networkTypes");
		if (!TextUtils.isEmpty(stored)) {
			for (String type : stored.split(",")) types.add(type);
		}
		return types;
	}

	public void enableNetworkType(String type) {
		Set<String> types = getNetworkTypes();
		types.add(type);
		set("networkTypes", TextUtils.join(",", types));
	}

	public ClassFilter getClassFilter() {
		String value = get("classFilter");
		return value == null ? ClassFilter.NONE : ClassFilter.valueOf(value);
	}

	public void setClassFilter(ClassFilter filter) {
		set("classFilter", filter.name());
	}

	public SortType getSortType() {
		String value = get("sortType");
		return value == null ? M9.getSortType() : SortType.valueOf(value);
	}

	public boolean isSortAscending(SortType type) {
		return getBoolean("sortAscending." + type.name(), false);
	}

	/** Messages a search on the server fetches at most; 0 fetches all. */
	public int getDownloadLimit() {
		return getInt("remoteSearchNumResults", 25);
	}

	/** Messages shown in a folder before "load more"; 0 shows all. */
	public int getVisibleLimit(String folderName) {
		return getInt("displayCount", M9.visibleLimit);
	}

	public String getInboxFolderName() {
		return INBOX;
	}

	public String getInboxFolder() {
		return INBOX;
	}

	public String getInitialFolderName() {
		return INBOX;
	}

	public String getDefaultFolder() {
		return INBOX;
	}

	public String getOutboxFolderName() {
		return OUTBOX;
	}

	public String getDraftsFolderName() {
		return get("draftsFolderName");
	}

	public void setDraftsFolder(String name) {
		set("draftsFolderName", name);
	}

	public String getSentFolderName() {
		return get("sentFolderName");
	}

	public void setSentFolder(String name) {
		set("sentFolderName", name);
	}

	public String getTrashFolderName() {
		return get("trashFolderName");
	}

	public void setTrashFolder(String name) {
		set("trashFolderName", name);
	}

	public String getArchiveFolderName() {
		return get("archiveFolderName");
	}

	public void setArchiveFolder(String name) {
		set("archiveFolderName", name);
	}

	public String getSpamFolderName() {
		return get("spamFolderName");
	}

	public void setSpamFolder(String name) {
		set("spamFolderName", name);
	}

	/** The local-only views of the unread and the flagged messages. */
	public String getUnreadFolderName() {
		return "read";
	}

	public String getFlaggedFolderName() {
		return "flagged";
	}

	public String getLastSelectedFolder() {
		return get("lastSelectedFolderName");
	}

	public String getLastSelectedFolderName() {
		return getLastSelectedFolder();
	}

	public void setLastSelectedFolder(String name) {
		set("lastSelectedFolderName", name);
	}

	public void setLastSelectedFolderName(String name) {
		setLastSelectedFolder(name);
	}

	/** The folders that are kept locally whether or not the server has them. */
	public String[] getFolderNames() {
		return new String[] { INBOX, OUTBOX, getDraftsFolderName(), getSentFolderName(),
				getTrashFolderName(), getSpamFolderName(), getArchiveFolderName() };
	}

	public boolean isSpecialFolder(String folderName) {
		if (folderName == null) return false;
		for (String name : getFolderNames()) {
			if (folderName.equals(name)) return true;
		}
		return false;
	}

	/**
	 * Fills in what a new account has not been given: the folder names, the check interval and
	 * the networks.
	 */
	public void applyDefaults() {
		if (get("draftsFolderName") == null) setDraftsFolder("Drafts");
		if (get("sentFolderName") == null) setSentFolder("Sent");
		if (get("trashFolderName") == null) setTrashFolder("Trash");
		if (get("spamFolderName") == null) setSpamFolder("Spam");
		if (get("archiveFolderName") == null) setArchiveFolder("Archive");
		if (get("checkInterval") == null) setCheckInterval(15);
		if (get("networkTypes") == null) {
			enableNetworkType("MOBILE");
			enableNetworkType("WIFI");
			enableNetworkType("OTHER");
		}
		setEnabled(true);
	}

	/**
	 * Drops the remote store kept for the old store URI, so the next check connects with the
	 * settings just set.
	 */
	public void refreshStoreSettings() {
		RemoteStore.removeInstance(getStoreUri());
	}

	public void refresh() {
		refreshStoreSettings();
	}

	/** The account's messages, folders and attachments on this device. */
	public LocalStore getLocalStore() throws MessagingException {
		return LocalStore.getInstance(this, M9.app);
	}

	public LocalStore getMailStore() throws MessagingException {
		return getLocalStore();
	}

	public LocalStore getStore() throws MessagingException {
		return getLocalStore();
	}

	/** Maps the local ids of messages and parts to their ids on the server. */
	public LocalStore getIdMapper() throws MessagingException {
		return getLocalStore();
	}

	/** Fetches the account's folder list from the server again. */
	public FolderManager getFolderManager() {
		return new FolderManager();
	}

	public final class FolderManager {
		public void refresh() {
			ListenerRegistry.getInstance(M9.app).listFolders(Account2.this, true, null);
		}
	}

	/** The account's store on its incoming server. */
	public RemoteStore getRemoteStore() throws MessagingException {
		return RemoteStore.getInstance(this);
	}

	/**
	 * Writes every setting of the account under its uuid and adds it to the stored account
	 * list. The key names the account in the caller's terms (uuid, name or address); the record
	 * is always the one under the uuid, so every form reaches the same account.
	 */
	public synchronized void save(AccountManager manager, String key) {
		SharedPreferences.Editor editor = removeSettings(manager.getPreferences());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(uuid + "." + entry.getKey(), entry.getValue());
		}
		editor.commit();
		stored = true;
		manager.register(this);
	}

	/** Reads the account's settings back from the preferences, dropping unsaved changes. */
	public synchronized void refreshSettings(AccountManager manager, String key) {
		load(manager.getPreferences());
	}

	synchronized void load(SharedPreferences prefs) {
		values.clear();
		String prefix = uuid + ".";
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getKey().startsWith(prefix) && entry.getValue() != null) {
				values.put(entry.getKey().substring(prefix.length()), entry.getValue().toString());
			}
		}
		stored = true;
	}

	/** Removes the account's settings from the preferences. */
	synchronized void delete(SharedPreferences prefs) {
		removeSettings(prefs).commit();
	}

	/** An editor of the preferences that removes every setting of the account. */
	private SharedPreferences.Editor removeSettings(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		String prefix = uuid + ".";
		for (String stored : prefs.getAll().keySet()) {
			if (stored.startsWith(prefix)) editor.remove(stored);
		}
		return editor;
	}

	public void saveSettings(AccountManager manager, String key) {
		save(manager, key);
	}

	public void persist(AccountManager manager, String key) {
		save(manager, key);
	}

	public void update(AccountManager manager, String key) {
		save(manager, key);
	}

	public void persistState(AccountManager manager, String key) {
		save(manager, key);
	}

	public void persistEmail(AccountManager manager, String key) {
		save(manager, key);
	}

	public void persistAddress(AccountManager manager, String key) {
		save(manager, key);
	}

	public void persistDisplayName(AccountManager manager, String key) {
		save(manager, key);
	}

	public void persistLinks(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveAccount(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveAccountName(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveAlias(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveCredentials(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveDisplayName(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveSenderName(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveNumbers(AccountManager manager, String key) {
		save(manager, key);
	}

	public void savePasswordConfig(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveTokenConfig(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveStoreSettings(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveStoreUri(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveTransportSettings(AccountManager manager, String key) {
		save(manager, key);
	}

	public void saveTransportUri(AccountManager manager, String key) {
		save(manager, key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Account2 && ((Account2) o).uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}

	@Override
	public String toString() {
		return getEmail();
	}
}
