/*
 * Holds the app's contacts state in one lazily created singleton plus a shared preferences file,
 * and starts the background work that fills it. Static helpers start LoadContactService with an
 * integer type; types 2 and 4 first park a contact list on the singleton for the service to pick
 * up. Other static helpers set up or upgrade the contact2db tables and run a one-shot web sync
 * through ContactSyncManager, guarded by preference flags and a saved timestamp. Instance setters
 * and getters hold the lists that loaders produce, and getContactsForAccount and
 * countVisibleContacts derive filtered views from the raw list.
 */
package com.melteza.contacts.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.dbmodel.ContactsState;
import com.melteza.contacts.listener.CompletionListener;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.contacts.service.ContactsChangedService;
import com.melteza.contacts.service.LoadContactService;
import com.melteza.contacts.sync.ContactSyncManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import net.tsz.afinal.FinalDb;

public class ContactCache {
	private static ContactCache instance;
	/**
	 * While this stays null, every loadInBackground call starts a new load thread.
	 */
	private ArrayList<ContactInfo> cachedContacts = null;
	/**
	 * Compared with the argument of getContactsForAccount; a mismatch makes it return null.
	 */
	private String accountNumber;
	/**
	 * Source list that getContactsForAccount and countVisibleContacts filter.
	 */
	private ArrayList<ContactInfo> rawContacts;
	private ArrayList<ContactInfo> remoteContacts;
	private ArrayList<ContactInfo> importedContacts;
	private ArrayList<ContactInfo> localContacts;
	private com.melteza.contacts.model.ContactInfo currentContact;
	private java.util.List<ContactInfo> contactList;
	private ArrayList<ContactsGroupList> displayGroups;
	private ArrayList<ContactsGroupList> groups;
	/**
	 * Hand-off slot: startLoadServiceWithContacts parks a list here for type 2 (or in
	 * localContacts for type 4) before starting the service, and clearSelectedContacts drops it
	 * afterwards.
	 */
	private ArrayList<ContactInfo> selectedContacts = null;
	public static boolean loadingFlag = false;
	public static boolean refreshingFlag = false;
	/**
	 * Assigned only inside getInstance, so every static method here that reads or writes
	 * preferences needs getInstance to have run once first, or it dereferences null.
	 */
	private static SharedPreferences prefs;

	private ContactCache() {
	}

	/**
	 * The outer test skips the lock once the singleton exists. The inner test stops two threads
	 * that both saw null from creating two instances.
	 */
	public static ContactCache getInstance() {
		if (instance == null) {
			synchronized (com.melteza.contacts.cache.ContactCache.class) {
				if (instance == null) {
					instance = new ContactCache();
					prefs = M9.app.getSharedPreferences("firstLoadLocalContacts", Context.MODE_PRIVATE);
				}
			}
		}
		return instance;
	}

	public static void saveLoadWebContactsTime(long time) {
		// commit writes synchronously; this timestamp is what reloadWebContactsIfStale measures
		// against.
		prefs.edit().putLong("LoadWebContactsTime", time).commit();
	}

	/**
	 * Static synchronized, so two callers cannot run this table setup at the same time.
	 */
	public static synchronized void createTables(Context context) {
		FinalDb db = FinalDb.create(context, "contact2db");
		db.a(new com.melteza.contacts.dbmodel.ContactsRaw());
		db.a(new com.melteza.contacts.dbmodel.ContactsData());
		db.a(new com.melteza.contacts.dbmodel.ContactsGroup());
		db.a(new ContactsState());
		db.a(new com.melteza.contacts.dbmodel.ContactsVersion());
	}

	public static void startLoadService(Context ctx, int type) {
		Intent intent = new Intent(ctx,
				com.melteza.contacts.service.LoadContactService.class);
		intent.putExtra("type", type);
		ctx.startService(intent);
	}

	public static void startLoadServiceWithContacts(Context ctx, int type,
			ArrayList<ContactInfo> contacts) {
		// Only types 2 and 4 carry a list; any other type just starts the service and leaves both
		// hand-off fields as they were.
		if (2 == type)
			getInstance().selectedContacts = contacts;
		else if (4 == type)
			getInstance().localContacts = contacts;
		// A null context falls back to the application object.
		if (ctx == null)
			ctx = M9.app;
		startLoadService(ctx, type);
	}

	/**
	 * Copies nine profile fields only; phones, note and group ids are not copied, so the caller
	 * sets the filtered phones itself.
	 */
	private static void copyContactInfo(ContactInfo newinfo,
			ContactInfo sourceinfo) {
		newinfo.setHomePhone(sourceinfo.getHomePhone());
		newinfo.setDisplayName(sourceinfo.getDisplayName());
		newinfo.setPhotoUrl(sourceinfo.getPhotoUrl());
		newinfo.setMobile(sourceinfo.getMobile());
		newinfo.setFullName(sourceinfo.getFullName());
		newinfo.setEmails(sourceinfo.getEmails());
		newinfo.setCompany(sourceinfo.getCompany());
		newinfo.setJobTitle(sourceinfo.getJobTitle());
		newinfo.setWorkPhone(sourceinfo.getWorkPhone());
	}

	public static void loadWebContacts(boolean needLoop) {
		// Runs only while firstLoadWebContacts is true, which is the default when unset. The time
		// is saved and the flag cleared before the server check, so a null server name returns
		// without syncing. Later calls then do nothing until reloadWebContactsIfStale or
		// setFirstLoadWebContacts sets the flag again.
		if (getPrefs().getBoolean("firstLoadWebContacts", true)) {
			saveLoadWebContactsTime(System.currentTimeMillis());
			setFirstLoadWebContacts(false);
			
			AccountSetup.getInstance();
			String serveruri = AccountSetup.getDefaultServerName(M9.app);
			if (serveruri == null)
				return;
			// Looper.prepare throws when the thread already has a Looper, and the empty catch
			// absorbs that; needLoop is for callers on a thread that may have none.
			if (needLoop) {
				try {
					Looper.prepare();
				} catch (Exception e) {
					// the thread may already have a looper
				}
			}
			AccountSetup.getInstance();
			String accountnum = AccountSetup
					.getDefaultAccountUser(M9.app);
			// Starts the sync with no completion listener, so nothing here is told when it
			// finishes.
			new ContactSyncManager(null, accountnum, serveruri)
					.startSync((CompletionListener) null);
		}
	}

	public static boolean containsNumber(String number) {
		boolean result = false;
		// Null or empty input, or no contact list set yet, gives false; otherwise this is an exact
		// string match against the deduplicated phones.
		if (!TextUtils.isEmpty(number)) {
			java.util.ArrayList<String> numbers = getAllPhoneNumbers();
			if (numbers != null) {
				result = numbers.contains(number);
			}
		}
		return result;
	}

	public static void sendImportFinishBroadcast() {
		Intent intent = new Intent();
		intent.setAction("mail139_contacts_import_finish");
		M9.app.sendBroadcast(intent);
	}

	public static synchronized void upgradeDatabase(Context context) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("contact2db", 0,
					null);
			// needUpgrade(100) is true while the stored version is below 100, so this branch runs
			// at most once per database. An SQLException is only printed, and finally closes the
			// database on every path.
			if (db.needUpgrade(100)) {
				db.setVersion(100);
				db
						.execSQL("ALTER TABLE 'contacts_group' ADD 'groupid' VARCHAR(100)");
			}
		} catch (SQLException e) {
			System.out.println(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public static void saveLogoutNum(String param) {
		prefs.edit().putString("LogoutNum", param).commit();
	}

	/** The user whose phone address book was imported last, "" when none. */
	public static String getContactOwner() {
		return getPrefs().getString("contactOwner", "");
	}

	/** Lets the next type 0 load import the phone address book again. */
	public static void setNeedReload(boolean param) {
		// Writes the same key that markLocalContactsLoaded sets to false.
		prefs.edit().putBoolean("firstLoadLocalContacts", param).commit();
	}

	/** On sign-out: the contacts of that user are no longer the loaded ones. */
	public static void clear(String loginName) {
		// A null loginName, or one that is not the saved owner, leaves the owner unchanged.
		if (loginName != null && loginName.equals(getContactOwner())) {
			prefs.edit().putString("contactOwner", "").commit();
		}
	}

	public static void setFirstLoadWebContacts(boolean param) {
		prefs.edit().putBoolean("firstLoadWebContacts", param).commit();
	}

	/**
	 * Gathers every phone of every contact in contactList into a TreeSet, which drops duplicates
	 * and sorts. For example, phones ["222","111"] and ["111"] give ["111","222"]. Returns null
	 * when no contact list is set.
	 */
	public static ArrayList<String> getAllPhoneNumbers() {
		List<ContactInfo> contacts = getInstance().contactList;
		if (contacts != null) {
			TreeSet<String> contactset = new TreeSet<String>();
			Iterator<ContactInfo> contactIterator = contacts.iterator();
			while (contactIterator.hasNext()) {
				ContactInfo contact = contactIterator.next();
				Iterator iterator = contact.getPhones().iterator();
				while (iterator.hasNext()) {
					String phone = (String) iterator.next();
					contactset.add(phone);

				}
			}
			return new ArrayList<String>(contactset);
		}
		return null;
	}

	public static void startContactsChangedService(Context context) {
		context.startService(new Intent(context, ContactsChangedService.class));
	}

	public static void setOnRefreshContactsFlag(boolean param) {
		prefs.edit().putBoolean("OnRefreshContactsFlag", param).commit();
	}

	public static SharedPreferences getPrefs() {
		return prefs;
	}

	public static void refreshContacts() {
		tryRefreshContacts(M9.app);
	}

	/**
	 * Starts a type 0 load only when OnRefreshContactsFlag (default false) and
	 * firstLoadLocalContacts (default true) are both set. Being static synchronized, concurrent
	 * refreshes take turns on the class lock.
	 */
	private synchronized static void tryRefreshContacts(Context param) {
		com.melteza.contacts.cache.ContactCache cache = getInstance();

		boolean isOnRefreshContacts = ContactCache.isOnRefreshContacts();
		if (isOnRefreshContacts) {
			isOnRefreshContacts = cache.isFirstLoadLocalContacts();
			if (isOnRefreshContacts) {
				Intent intent = new Intent(param,
						LoadContactService.class);
				intent
						.putExtra("type", 0);
				param.startService(intent);

			}
		}
	}

	public static void reloadWebContactsIfStale() {
		long loadWebContactsTime = getPrefs().getLong("LoadWebContactsTime", 0L);
		long currentTimeMillis = System.currentTimeMillis();
		// 82,800,000 ms is 23 hours, and a missing timestamp reads as 0, so the first call always
		// reloads. Example: saved at 1,000,000 and now at 82,800,001 gives 81,800,001, which is
		// not stale; now at 83,800,001 gives 82,800,001, which reloads.
		if (currentTimeMillis - loadWebContactsTime > 82800000L) {
			// Reopens the guard in loadWebContacts, which would otherwise return at once.
			setFirstLoadWebContacts(true);
			loadWebContacts(false);
		}
	}

	public void setImportedContacts(ArrayList<ContactInfo> importedcontacts) {
		this.importedContacts = importedcontacts;
	}

	public void setContactList(List<ContactInfo> contactlist) {
		this.contactList = contactlist;
	}

	public void setContacts(List<ContactInfo> contacts) {
		setContactList(contacts);
	}

	/** The name of the contact with this email address, or null. */
	public String findName(String address) {
		List<ContactInfo> contacts = ContactDataManager.getAllContacts();
		if (contacts != null && address != null) {
			for (ContactInfo contact : contacts) {
				if (contact.getPhones().contains(address)) {
					return contact.getFullName();
				}
			}
		}
		return null;
	}

	public void setCurrentContact(com.melteza.contacts.model.ContactInfo contact) {
		this.currentContact = contact;
	}

	public void setRemoteContacts(ArrayList<ContactInfo> contacts) {
		this.remoteContacts = contacts;
	}

	public void setGroups(ArrayList<ContactsGroupList> groups) {
		this.groups = groups;
	}

	public static void markLocalContactsLoaded() {
		prefs.edit().putBoolean("firstLoadLocalContacts", false).commit();
	}

	public static boolean isFirstLoadLocalContacts() {
		return getPrefs().getBoolean(
				"firstLoadLocalContacts", true);
	}

	public static boolean isOnRefreshContacts() {
		return getPrefs().getBoolean(
				"OnRefreshContactsFlag", false);
	}

	public static String getLogoutNum() {
		return getPrefs().getString("LogoutNum", "");
	}

	public void setAccountNumber(String accountnum) {
		accountNumber = accountnum;
	}

	/**
	 * Returns null unless accountnum is non-empty, equals the value given to setAccountNumber, and
	 * rawContacts is set. Otherwise it returns a new list built from the raw contacts whose note
	 * is "1".
	 */
	public ArrayList<ContactInfo> getContactsForAccount(String accountnum) {
		ArrayList<ContactInfo> contactlist = null;
		if (!TextUtils.isEmpty(accountnum)
				&& accountnum.equals(this.accountNumber)
				&& this.rawContacts != null) {
			contactlist = new ArrayList<ContactInfo>();
			Iterator<ContactInfo> iterator = rawContacts.iterator();
			while (iterator.hasNext()) {
				ContactInfo contact = iterator.next();
				if ("1".equals(contact.getNote())) {
					ArrayList<String> phones = null;
					if (contact.getGroupIds() != null) {
						// Group ids and phones are paired by index, so group id i belongs to phone
						// i, and only phones in group 1 are kept. Example: group ids [1,3,1] with
						// phones [a,b,c] keep [a,c].
						for (int i = 0; i < contact.getGroupIds().length; i++) {
							int groupid = contact.getGroupIds()[i];
							if (1 == groupid) {
								if (phones == null)
									phones = new ArrayList<String>();
								String phone = contact.getPhones()
										.get(i);
								phones.add(phone);
							}
						}

					}
					// With no group ids, or no phone in group 1, the original contact object goes
					// in unchanged.
					if (phones == null || phones.size() <= 0) {
						contactlist.add(contact);
						continue;
					}
					// Otherwise a copy carries just the kept phones, so the raw contact is left
					// untouched.
					ContactInfo newinfo = new ContactInfo();
					copyContactInfo(newinfo, contact);
					newinfo.setPhones(phones);
					contactlist.add(newinfo);
				}

			}

		}
		return contactlist;
	}

	public void loadInBackground(Context context) {
		// A non-null cached list means contacts are already loaded, so no thread starts.
		ArrayList<ContactInfo> contacts = getInstance().cachedContacts;
		if (contacts == null)
			new Thread(new ContactsLoadTask(this, context)).start();
	}

	public void setDisplayGroups(ArrayList<ContactsGroupList> groups) {
		// A null argument keeps the previous display groups.
		if (groups != null) {
			Iterator<ContactsGroupList> iterator = groups.iterator();
			while (iterator.hasNext()) {
				ContactsGroupList group = iterator.next();
				// Groups whose vip value is "0" are renamed in place, which changes the caller's
				// objects too.
				if ("0".equals(group.getVip())) {
					group.setName("vip-vip-vip-联系人");
				}
			}
			this.displayGroups = groups;
		}
	}

	public void setCachedContacts(ArrayList<ContactInfo> contacts) {
		this.cachedContacts = contacts;
	}

	public void setRawContacts(ArrayList<ContactInfo> rawcontacts) {
		this.rawContacts = rawcontacts;
	}

	public ArrayList<ContactInfo> getRemoteContacts() {
		return this.remoteContacts;
	}

	public ArrayList<ContactInfo> getLocalContacts() {
		return this.localContacts;
	}

	public void clearLocalContacts() {
		this.localContacts = null;
	}

	public ArrayList<ContactInfo> getSelectedContacts() {
		return this.selectedContacts;
	}

	public void clearSelectedContacts() {
		this.selectedContacts = null;
	}

	public ArrayList<ContactInfo> getCachedContacts() {
		return this.cachedContacts;
	}

	public ArrayList<ContactsGroupList> getGroups() {
		return this.groups;
	}

	public ArrayList<ContactsGroupList> getDisplayGroups() {
		return this.displayGroups;
	}

	public ArrayList<ContactInfo> getImportedContacts() {
		return this.importedContacts;
	}

	public java.util.List<ContactInfo> getContactList() {
		return this.contactList;
	}

	public ArrayList<ContactInfo> getRawContacts() {
		return this.rawContacts;
	}

	public ContactInfo getCurrentContact() {
		return this.currentContact;
	}

	/**
	 * Applies the same note and group 1 filter as getContactsForAccount, without the account
	 * check. Each contact with note "1" adds exactly one entry, so the count equals the number of
	 * such contacts; it is 0 when rawContacts is null.
	 */
	public int countVisibleContacts() {
		int result = 0;
		if (rawContacts != null) {
			ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
			Iterator<ContactInfo> iterator = rawContacts.iterator();
			while (iterator.hasNext()) {
				ContactInfo contactinfo = iterator.next();
				if ("1".equals(contactinfo.getNote())) {
					ArrayList<String> phones = null;
					if (contactinfo.getGroupIds() != null) {
						for (int i = 0; i < contactinfo.getGroupIds().length; i++) {
							int groupid = contactinfo.getGroupIds()[i];
							if (1 == groupid) {
								if (phones == null)
									phones = new ArrayList<String>();
								String phone = contactinfo.getPhones()
										.get(i);
								phones.add(phone);
							}
						}

					}
					if (phones == null || phones.size() <= 0) {
						contacts.add(contactinfo);
						continue;
					}
					ContactInfo newinfo = new ContactInfo();
					copyContactInfo(newinfo, contactinfo);
					newinfo.setPhones(phones);
					contacts.add(newinfo);
				}

			}

			return contacts.size();
		}

		return result;
	}
}
