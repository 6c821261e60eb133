package com.melteza.contacts.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.recipient.M9;

import com.melteza.contacts.db.ContactDatabase;
import com.melteza.contacts.dbmodel.ContactsGroup;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.indexListView.pinyin.PinyinUtils;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.contacts.provider2.ContactLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 联系人引擎: keeps the contacts of contact2db in memory and writes every change made on the
 * contact screens back to it.
 *
 * A ContactInfo read from contact2db carries the row id in displayName, group_id in homePhone
 * ("-4" device contact, "-5" own contact), vip in workPhone, the pinyin key in company, its
 * initials in jobTitle and sys_contact_id in sortKey. emails holds the "phone" rows and phones the
 * "email" rows. A group row lists the sortKeys of its members, comma separated, in visible.
 */
public final class ContactDataManager {
	/** All contacts except the "temp" ones, sorted by pinyin. */
	private static ArrayList<ContactInfo> contacts;
	/** The contacts that have at least one email address. */
	private static ArrayList<ContactInfo> emailContacts;
	/** The last batch that ContactDatabase sorted while reading. */
	private static ArrayList<ContactInfo> sortedContacts;
	private static ArrayList<ContactsGroupList> groups;
	/** Raised on every change, so a saved version tells whether the data changed since. */
	private static long version;

	private ContactDataManager() {
	}

	private static SQLiteDatabase open(Context context) {
		return context.openOrCreateDatabase("contact2db", Context.MODE_PRIVATE, null);
	}

	public static ArrayList<ContactInfo> getAllContacts() {
		return contacts;
	}

	public static ArrayList<ContactInfo> getLoadedContacts() {
		return contacts;
	}

	public static ArrayList<ContactInfo> getContacts() {
		return contacts;
	}

	public static ArrayList<ContactInfo> getCachedContacts() {
		return contacts;
	}

	/** Also the raw contacts of ContactCache, which the contact picker's result is read from. */
	public static void setCachedContacts(List<ContactInfo> list) {
		contacts = list == null ? null : new ArrayList<ContactInfo>(list);
		ContactCache.getInstance().setRawContacts(contacts);
		version++;
	}

	public static void cacheContacts(List<ContactInfo> list) {
		setCachedContacts(list);
	}

	public static void saveCacheAllContacts(List<ContactInfo> list) {
		setCachedContacts(sortContacts(list));
	}

	public static void saveSortedContacts(List<ContactInfo> list) {
		sortedContacts = new ArrayList<ContactInfo>(list);
	}

	public static ArrayList<ContactInfo> getSortedContacts() {
		return sortedContacts;
	}

	public static ArrayList<ContactInfo> getContactSubset() {
		return emailContacts;
	}

	public static void saveCacheEmailContacts(List<ContactInfo> list) {
		emailContacts = list == null ? null : new ArrayList<ContactInfo>(list);
	}

	/** The cached contacts that have an email address. */
	public static List<ContactInfo> queryEmailContacts() {
		return queryContacts("-1", 3);
	}

	/** Reads every contact of contact2db, sorted; null when the database can't be read. */
	public static ArrayList<ContactInfo> queryContacts(Context context) {
		return sortContacts(new ContactDatabase(context).getAllContacts());
	}

	public static List<ContactInfo> queryAllContacts(Context context) {
		return queryContacts(context);
	}

	/** The contacts after an import, read again into the cache that the lists show. */
	public static List<ContactInfo> getSyncedContacts(Context context) {
		return loadContacts(context);
	}

	/** Reads the contacts into the cache and returns them. */
	public static ArrayList<ContactInfo> loadContacts(Context context) {
		ArrayList<ContactInfo> list = queryContacts(context);
		setCachedContacts(list);
		saveCacheEmailContacts(queryEmailContacts());
		return list;
	}

	private static ArrayList<ContactInfo> sortContacts(List<ContactInfo> list) {
		if (list == null) {
			return null;
		}
		ArrayList<ContactInfo> sorted = new ArrayList<ContactInfo>(list);
		updateIndex(sorted);
		Collections.sort(sorted, new ContactComparator());
		return sorted;
	}

	/** Gives each contact that has none its pinyin key and initials. */
	public static void updateIndex(List<ContactInfo> list) {
		if (list == null) {
			return;
		}
		for (ContactInfo contact : list) {
			if (contact.getCompany() == null) {
				contact.setCompany(PinyinUtils.toPinyin(contact.getFullName()));
				contact.setJobTitle(PinyinUtils.toPinyinInitials(contact.getFullName()));
			}
		}
	}

	/**
	 * The cached contacts of one group ("-1" for all of them). Type 3 lists the contacts that can
	 * be picked as recipients, those with an email address.
	 */
	public static ArrayList<ContactInfo> queryContacts(String groupId, int type) {
		ArrayList<ContactInfo> result = new ArrayList<ContactInfo>();
		if (contacts != null) {
			for (ContactInfo contact : contacts) {
				if (!"-1".equals(groupId) && !groupId.equals(contact.getHomePhone())) {
					continue;
				}
				if (type == 3 && contact.getPhones().isEmpty()) {
					continue;
				}
				result.add(contact);
			}
		}
		return result;
	}

	public static ArrayList<ContactInfo> loadGroupContacts(String groupId, int type) {
		return queryContacts(groupId, type);
	}

	/**
	 * Readies the contacts for the lists: a pinyin key for sorting and one check flag per email
	 * address for the pickers.
	 */
	public static ArrayList<ContactInfo> prepareContacts(ArrayList<ContactInfo> list) {
		if (list == null) {
			return null;
		}
		updateIndex(list);
		for (ContactInfo contact : list) {
			prepareChecks(contact);
		}
		return list;
	}

	public static ArrayList<ContactInfo> prepareContactList(ArrayList<ContactInfo> list) {
		return prepareContacts(list);
	}

	private static void prepareChecks(ContactInfo contact) {
		int count = contact.getPhones().size();
		if (contact.getGroupIds() == null || contact.getGroupIds().length != count) {
			contact.setGroupIds(new int[count]);
		}
	}

	/**
	 * Sorts the contacts and puts a header row before each initial: a ContactInfo whose
	 * displayName is "-1" and whose company is the letter, "#" for names that don't start with one.
	 */
	public static ArrayList<ContactInfo> sortContactList(ArrayList<ContactInfo> list) {
		ArrayList<ContactInfo> rows = new ArrayList<ContactInfo>();
		String letter = null;
		for (ContactInfo contact : sortContacts(list)) {
			String initial = indexLetter(contact.getCompany());
			if (!initial.equals(letter)) {
				letter = initial;
				ContactInfo header = new ContactInfo();
				header.setDisplayName("-1");
				header.setCompany(letter);
				header.setFullName(letter);
				rows.add(header);
			}
			rows.add(contact);
		}
		return rows;
	}

	public static ArrayList<ContactInfo> buildDisplayList(ArrayList<ContactInfo> list) {
		return sortContactList(list);
	}

	private static String indexLetter(String key) {
		if (!TextUtils.isEmpty(key)) {
			char c = Character.toUpperCase(key.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	/** Whether a phone number or email address of the contact contains the key. */
	public static boolean matchesKeyword(CharSequence key, ContactInfo contact) {
		String keyword = key.toString();
		for (String phone : contact.getEmails()) {
			if (phone != null && phone.contains(keyword)) {
				return true;
			}
		}
		for (String email : contact.getPhones()) {
			if (email != null && email.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	public static boolean matchesContact(CharSequence key, ContactInfo contact) {
		return matchesKeyword(key, contact);
	}

	/**
	 * Marks where each result matched, for the list to highlight: type 1 with the index in
	 * version for an email address, else sequence 1 with the index in status for a phone number.
	 */
	public static void markMatches(List<ContactInfo> results, String keyword) {
		for (ContactInfo contact : results) {
			contact.setType(0);
			contact.setSequence(0);
			int index = indexOfMatch(contact.getPhones(), keyword);
			if (index >= 0) {
				contact.setType(1);
				contact.setVersion(index);
			} else {
				index = indexOfMatch(contact.getEmails(), keyword);
				if (index >= 0) {
					contact.setSequence(1);
					contact.setStatus(index);
				}
			}
		}
	}

	private static int indexOfMatch(List<String> values, String keyword) {
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) != null && values.get(i).contains(keyword)) {
				return i;
			}
		}
		return -1;
	}

	public static synchronized void insertContact(Context context, ContactInfo contact) {
		if (contact == null) {
			return;
		}
		SQLiteDatabase db = open(context);
		try {
			db.beginTransaction();
			ContentValues values = rawValues(contact);
			values.put("group_id", contact.getHomePhone());
			values.put("sys_contact_id", contact.getSortKey());
			values.put("sys_contact_photo", contact.getEmail());
			long id = db.insert("contacts_raw", null, values);
			contact.setDisplayName(String.valueOf(id));
			// A contact made on the edit screen comes with the placeholder key "-9999" and gets a
			// key of its own, which its groups list.
			if ("-9999".equals(contact.getSortKey())) {
				contact.setSortKey("L" + id);
				values = new ContentValues();
				values.put("sys_contact_id", contact.getSortKey());
				db.update("contacts_raw", values, "id=?", new String[] { contact.getDisplayName() });
			}
			insertData(db, contact);
			if ("-4".equals(contact.getHomePhone()) && contact.getAddress() != null) {
				values = new ContentValues();
				values.put("sysContact_id", contact.getSortKey());
				values.put("sysContact_verson", contact.getAddress());
				db.insert("contacts_state", null, values);
			}
			saveChosenGroups(db, contact);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		addToCache(contact);
	}

	public static synchronized void updateContact(Context context, ContactInfo contact) {
		SQLiteDatabase db = open(context);
		try {
			db.beginTransaction();
			String[] id = new String[] { contact.getDisplayName() };
			db.update("contacts_raw", rawValues(contact), "id=?", id);
			db.delete("contacts_data", "contacts_raw_id=?", id);
			insertData(db, contact);
			saveChosenGroups(db, contact);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		addToCache(contact);
	}

	public static synchronized void deleteContact(Context context, ContactInfo contact) {
		if (contact == null) {
			return;
		}
		SQLiteDatabase db = open(context);
		try {
			db.beginTransaction();
			String[] id = new String[] { contact.getDisplayName() };
			db.delete("contacts_raw", "id=?", id);
			db.delete("contacts_data", "contacts_raw_id=?", id);
			if (contact.getSortKey() != null) {
				db.delete("contacts_state", "sysContact_id=?", new String[] { contact.getSortKey() });
				setMembership(db, contact.getSortKey(), null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		removeFromCache(contact);
	}

	public static synchronized void updateVipFlag(Context context, ContactInfo contact) {
		SQLiteDatabase db = open(context);
		ContentValues values = new ContentValues();
		values.put("vip", contact.getWorkPhone());
		db.update("contacts_raw", values, "id=?", new String[] { contact.getDisplayName() });
		db.close();
		version++;
	}

	/** The name and pinyin keys of a contacts_raw row, which are also set on the contact. */
	private static ContentValues rawValues(ContactInfo contact) {
		contact.setCompany(PinyinUtils.toPinyin(contact.getFullName()));
		contact.setJobTitle(PinyinUtils.toPinyinInitials(contact.getFullName()));
		ContentValues values = new ContentValues();
		values.put("name", contact.getFullName());
		values.put("sort_key", contact.getCompany());
		values.put("simple_sort_key", contact.getJobTitle());
		values.put("vip", "1".equals(contact.getWorkPhone()) ? "1" : "0");
		return values;
	}

	private static void insertData(SQLiteDatabase db, ContactInfo contact) {
		String id = contact.getDisplayName();
		for (String phone : contact.getEmails()) {
			insertData(db, id, "phone", phone);
		}
		for (String email : contact.getPhones()) {
			insertData(db, id, "email", email);
		}
		if (contact.getPhotoUrl() != null) {
			insertData(db, id, "img", contact.getPhotoUrl());
		}
		if (contact.getMobile() != null) {
			insertData(db, id, "job", contact.getMobile());
		}
	}

	private static void insertData(SQLiteDatabase db, String rawId, String type, String data) {
		ContentValues values = new ContentValues();
		values.put("contacts_raw_id", rawId);
		values.put("type", type);
		values.put("data", data);
		db.insert("contacts_data", null, values);
	}

	/**
	 * Stores the groups picked on the group screen (ContactCache.getGroups, null when it wasn't
	 * opened) as the groups of the contact.
	 */
	private static void saveChosenGroups(SQLiteDatabase db, ContactInfo contact) {
		ArrayList<ContactsGroupList> chosen = ContactCache.getInstance().getGroups();
		if (chosen != null) {
			List<String> ids = new ArrayList<String>();
			for (ContactsGroupList group : chosen) {
				ids.add(group.getId());
			}
			setMembership(db, contact.getSortKey(), ids);
		}
	}

	/**
	 * Puts the key into the groups whose ids are listed and takes it out of all others; device
	 * groups, whose visible is "1" or "0", are left alone.
	 */
	private static void setMembership(SQLiteDatabase db, String key, List<String> groupIds) {
		Cursor cursor = db.query("contacts_group", new String[] { "id", "visible" }, null, null,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				if ("1".equals(cursor.getString(1)) || "0".equals(cursor.getString(1))) {
					continue;
				}
				List<String> members = members(cursor.getString(1));
				boolean member = groupIds != null && groupIds.contains(id);
				if (member != members.contains(key)) {
					if (member) {
						members.add(key);
					} else {
						members.remove(key);
					}
					ContentValues values = new ContentValues();
					values.put("visible", TextUtils.join(",", members));
					db.update("contacts_group", values, "id=?", new String[] { id });
				}
			}
		} finally {
			cursor.close();
		}
	}

	private static List<String> members(String visible) {
		List<String> members = new ArrayList<String>();
		if (!TextUtils.isEmpty(visible) && !"-1".equals(visible)) {
			for (String key : visible.split(",")) {
				if (key.length() > 0) {
					members.add(key);
				}
			}
		}
		return members;
	}

	private static void addToCache(ContactInfo contact) {
		version++;
		if (contacts != null) {
			contacts.remove(contact);
			contacts.add(contact);
			setCachedContacts(sortContacts(contacts));
		}
		if (emailContacts != null) {
			emailContacts.remove(contact);
			if (!contact.getPhones().isEmpty()) {
				emailContacts.add(contact);
			}
		}
	}

	private static void removeFromCache(ContactInfo contact) {
		version++;
		if (contacts != null) {
			contacts.remove(contact);
		}
		if (emailContacts != null) {
			emailContacts.remove(contact);
		}
	}

	public static ContactInfo queryContact(Context context, String sysId) {
		return new ContactDatabase(context).getContactBySysId(sysId);
	}

	/** sys_contact_id to the version of each device contact imported. */
	public static Map<String, String> queryState(Context context) {
		return new ContactDatabase(context).getContactVersions();
	}

	public static synchronized int getMaxRawId(Context context) {
		SQLiteDatabase db = open(context);
		Cursor cursor = db.rawQuery("select max(id) from contacts_raw", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
			db.close();
		}
	}

	/** The groups of a contact, by its sortKey. */
	public static ArrayList<ContactsGroup> getContactGroups(Context context, String key) {
		ArrayList<ContactsGroup> result = new ArrayList<ContactsGroup>();
		List<ContactsGroup> all = new ContactDatabase(context).getAllGroups();
		if (all != null && key != null) {
			for (ContactsGroup group : all) {
				if (!TextUtils.isEmpty(group.getName()) && members(group.getVisible()).contains(key)) {
					result.add(group);
				}
			}
		}
		return result;
	}

	/** The group a contact was imported into, by its group_id. */
	public static ContactsGroup getGroup(Context context, String groupId) {
		ContactsGroup group = new ContactDatabase(context).getGroupById(groupId);
		if (group == null) {
			group = new ContactsGroup();
			group.setName("-4".equals(groupId) ? "手机联系人" : "-5".equals(groupId) ? "我的联系人" : "未分组");
		}
		return group;
	}

	/**
	 * The named groups that list their members; device groups, whose visible is "1" or "0", are
	 * left out as ContactDatabase.getGroupLists does.
	 */
	public static synchronized ArrayList<ContactsGroupList> getGroups(Context context) {
		ArrayList<ContactsGroupList> result = new ArrayList<ContactsGroupList>();
		SQLiteDatabase db = open(context);
		Cursor cursor = db.query("contacts_group", new String[] { "id", "name", "visible" }, null,
				null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				String visible = cursor.getString(2);
				if (TextUtils.isEmpty(cursor.getString(1)) || "1".equals(visible) || "0".equals(visible)) {
					continue;
				}
				ContactsGroupList group = new ContactsGroupList();
				group.setId(cursor.getString(0));
				group.setName(cursor.getString(1));
				group.setSerialIds(visible);
				group.setContactList(members(visible));
				result.add(group);
			}
		} finally {
			cursor.close();
			db.close();
		}
		groups = new ArrayList<ContactsGroupList>(result);
		return result;
	}

	public static ArrayList<ContactsGroupList> loadGroups(Context context) {
		return getGroups(context);
	}

	public static ArrayList<ContactsGroupList> loadDisplayGroups() {
		return groups == null ? null : new ArrayList<ContactsGroupList>(groups);
	}

	public static void fillDisplayGroups(ArrayList<ContactsGroupList> list) {
		ContactCache.getInstance().setDisplayGroups(list);
	}

	/**
	 * Saves groups by their row id; one without ("-1") is added. A group of the web address book,
	 * which has no row yet, is added under its web id.
	 */
	public static synchronized void saveGroups(List<ContactsGroupList> list) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = open(M9.app);
		try {
			for (ContactsGroupList group : list) {
				ContentValues values = new ContentValues();
				values.put("name", group.getName());
				values.put("visible", TextUtils.join(",", members(group.getSerialIds())));
				if (group.getId() == null || "-1".equals(group.getId())
						|| db.update("contacts_group", values, "id=?", new String[] { group.getId() }) == 0) {
					if (group.getId() != null && !"-1".equals(group.getId())) {
						values.put("groupid", group.getId());
					}
					group.setId(String.valueOf(db.insert("contacts_group", null, values)));
				}
			}
		} finally {
			db.close();
		}
	}

	/** Saves device groups: those with id -1 are added, the others updated. */
	public static synchronized void saveGroups(Context context, List<ContactsGroup> list) {
		SQLiteDatabase db = open(context);
		try {
			for (ContactsGroup group : list) {
				ContentValues values = new ContentValues();
				values.put("name", group.getName());
				values.put("visible", group.getVisible());
				values.put("groupid", group.getGroupid());
				if (group.getId() == -1) {
					group.setId((int) db.insert("contacts_group", null, values));
				} else {
					db.update("contacts_group", values, "id=?", new String[] { String.valueOf(group.getId()) });
				}
			}
		} finally {
			db.close();
		}
	}

	/** For each group, the cached contacts it lists; mode 0 readies them for picking. */
	public static List<List<ContactInfo>> getChildrenByGroup(List<ContactsGroupList> list, int mode) {
		List<List<ContactInfo>> children = new ArrayList<List<ContactInfo>>();
		for (ContactsGroupList group : list) {
			List<ContactInfo> members = new ArrayList<ContactInfo>();
			if (contacts != null) {
				for (ContactInfo contact : contacts) {
					if (group.getContactList().contains(contact.getSortKey())) {
						if (mode == 0) {
							prepareChecks(contact);
						}
						members.add(contact);
					}
				}
			}
			children.add(members);
		}
		return children;
	}

	public static List<List<ContactInfo>> loadChildren(List<ContactsGroupList> list, int mode) {
		return getChildrenByGroup(list, mode);
	}

	/** Adds the checked contacts to a group. */
	public static synchronized void moveContactsToGroup(Context context, int groupId) {
		if (contacts == null) {
			return;
		}
		SQLiteDatabase db = open(context);
		String[] id = new String[] { String.valueOf(groupId) };
		Cursor cursor = db.query("contacts_group", new String[] { "visible" }, "id=?", id, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				List<String> members = members(cursor.getString(0));
				for (ContactInfo contact : contacts) {
					if ("1".equals(contact.getNote()) && !members.contains(contact.getSortKey())) {
						members.add(contact.getSortKey());
					}
				}
				ContentValues values = new ContentValues();
				values.put("visible", TextUtils.join(",", members));
				db.update("contacts_group", values, "id=?", id);
			}
		} finally {
			cursor.close();
			db.close();
		}
		version++;
	}

	/** The version of the device address book, from its contact ids and their versions. */
	public static String getSysVersion(Context context) {
		return String.valueOf(ContactLoader.loadRawContactVersions(context).hashCode());
	}

	public static void setSysVersion(String sysVersion) {
		ContactCache.getPrefs().edit().putString("sysContactsVersion", sysVersion).commit();
	}

	public static long currentVersion() {
		return version;
	}

	public static void setSavedVersion(long savedVersion) {
		ContactCache.getPrefs().edit().putLong("contactsVersion", savedVersion).commit();
	}
}
