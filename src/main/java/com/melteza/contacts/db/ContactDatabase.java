/*
 * Wraps the app's SQLite database "contact2db" for reading and writing contacts and groups. The
 * generic update, delete and insert each open the database under M9.dbLock, run one statement and
 * close it. rawQuery and query instead keep their handle in a static field so the returned Cursor
 * stays usable, closing the previous handle first. The synchronized methods lock this instance,
 * not M9.dbLock, open their own handle and map rows of contacts_raw, contacts_data, contacts_group
 * and contacts_state into ContactInfo and group models, reusing ContactInfo setters for other
 * fields (the display name holds the row id).
 */
package com.melteza.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.recipient.M9;

import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroup;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ContactDatabase {
	/**
	 * Opens the database and, in getAllContacts, sends the import broadcast.
	 */
	private Context context;
	/**
	 * Static, so every instance shares it: query and rawQuery close whatever handle the previous
	 * call left open, which also ends any cursor that call returned.
	 */
	private static SQLiteDatabase sharedDatabase;

	public ContactDatabase(Context ctx) {
		context = ctx;
	}

	/**
	 * 更新一个表，参数：表名，ContentValues，where，占位符的值
	 * */
	public final int update(String tableName, ContentValues values,
			String selection, String[] selectionArgs) {
		SQLiteDatabase sqLiteDatabase;
		// Open, statement and close all run while holding M9.dbLock, so other code locking on it
		// cannot interleave; the result is the number of rows changed.
		synchronized (M9.dbLock) {
			sqLiteDatabase = context.openOrCreateDatabase("contact2db", 0,
					null);
			int res = sqLiteDatabase.update(tableName, values, selection,
					selectionArgs);
			sqLiteDatabase.close();
			return res;
		}
	}

	/***
	 * 删除表中行的数据
	 */
	public final int delete(String tableName, String selection,
			String[] args) {
		SQLiteDatabase sqLiteDatabase;
		synchronized (M9.dbLock) {
			sqLiteDatabase = context.openOrCreateDatabase("contact2db", 0,
					null);
			// A null selection deletes every row of the table; the result is the count removed.
			int res = sqLiteDatabase.delete(tableName, selection, args);
			sqLiteDatabase.close();
			return res;
		}
	}

	/**
	 * 添加一条记录
	 * */
	public final long insert(String tableName, ContentValues values) {
		SQLiteDatabase sqLiteDatabase;
		synchronized (M9.dbLock) {
			sqLiteDatabase = context.openOrCreateDatabase("contact2db", 0,
					null);
			// The result is the new row id, or -1 when the insert fails.
			long res = sqLiteDatabase.insert(tableName, null, values);
			sqLiteDatabase.close();
			return res;
		}
	}

	/**
	 * 获取数据cursor
	 * */
	public final Cursor rawQuery(String sql, String[] selectionArgs) {
		if (sharedDatabase != null && sharedDatabase.isOpen()) {
			sharedDatabase.close();
		}
		// The handle stays open after return because the cursor reads through it; read the cursor
		// before the next query or rawQuery call.
		sharedDatabase = context.openOrCreateDatabase("contact2db", 0, null);
		return sharedDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * 查询一个表 参数表名，所需数据列，selection，占位符的值，order by
	 * */
	public final Cursor query(String tableName, String[] columns,
			String selection, String selectionArgs[], String orderBy) {
		if (sharedDatabase != null && sharedDatabase.isOpen()) {
			sharedDatabase.close();
		}

		sharedDatabase = context.openOrCreateDatabase("contact2db", 0, null);
		return sharedDatabase.query(tableName, columns, selection,
				selectionArgs, null, null, orderBy);
	}

	/**
	 * 根据ID 查询分组列表
	 *
	 * @return
	 */
	public final synchronized ContactsGroup getGroupById(String id) {
		ContactsGroup cg = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// 打开数据库，若不存在则创建
			database = context.openOrCreateDatabase("contact2db",
					0, null);
			cursor = database.query("contacts_group", new String[] { "id", "name",
					"visible", "groupid" }, "id=?", new String[] { id }, null,
					null, null);

			// Only the first matching row is used; with no match, or on any exception such as a
			// non-numeric id, the result is null.
			while (cursor.moveToNext()) {
				cg = new ContactsGroup();

				cg.setGroupid(cursor.getString(3));
				// The visible column is stored through setSids.
				cg.setSids(cursor.getString(2));
				cg.setName(cursor.getString(1));
				cg.setId(Integer.parseInt(cursor.getString(0)));
				break;
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			cg = null;
		}
		return cg;
	}

	/**
	 * 查询分组列表
	 *
	 * @return
	 */
	public final synchronized List<ContactsGroup> getAllGroups() {
		List<ContactsGroup> list = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// 打开数据库，若不存在则创建
			database = context.openOrCreateDatabase("contact2db",
					0, null);
			list = new ArrayList<ContactsGroup>();
			cursor = database.query("contacts_group", new String[] { "id", "name",
					"visible", "groupid" }, null, null, null, null, null);

			while (cursor.moveToNext()) {
				String visible = cursor.getString(2);
				ContactsGroup cl = new ContactsGroup();
				cl.setSids(visible);
				cl.setGroupid(cursor.getString(3));
				cl.setName(cursor.getString(1));
				cl.setId(Integer.parseInt(cursor.getString(0)));
				list.add(cl);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			// On any exception the caller gets null, not a partial list.
			list = null;
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return list;
	}

	/**
	 * 修改联系人对应的分组
	 *
	 * @param conlist
	 *            需要更新的联系人列表
	 */
	public final synchronized void updateContactGroups(List<ContactInfo> conlist) {
		SQLiteDatabase database = null;
		try {
			database = context.openOrCreateDatabase("contact2db", 0, null);
			// One transaction covers the whole list: if any update throws,
			// setTransactionSuccessful is skipped and endTransaction rolls all of them back.
			database.beginTransaction();
			for (ContactInfo con : conlist) {
				ContentValues values = new ContentValues();
				// Each contact's getHomePhone value is written as group_id and its getDisplayName
				// is used as the row id, matching how getAllContacts fills these fields.
				values.put("group_id", con.getHomePhone());
				database.update("contacts_raw", values, "id=?",
						new String[] { con.getDisplayName() });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// 可能无修改数据库
		} finally {
			database.endTransaction();
			if (null != database) {
				database.close();
			}
		}
	}

	/**
	 * 根据系统联系人id 得到联系人
	 */
	public final synchronized ContactInfo getContactBySysId(String sysId) {
		SQLiteDatabase database = context.openOrCreateDatabase("contact2db", 0,
				null);
		Cursor cursor = database.query("contacts_raw", new String[] { "id",
				"name", "group_id", "vip", "sort_key", "simple_sort_key" },
				"sys_contact_id=?", new String[] { sysId }, null, null, null);
		ContactInfo contact = null;
		// Only the first row with this sys_contact_id is read; with none the method returns null.
		if (cursor.moveToFirst()) {
			contact = new ContactInfo();
			// 联系人id
			String conId = cursor.getString(0);
			// Fields are reused: display name holds the row id, sort key the given sysId, home
			// phone group_id, work phone vip, company sort_key and job title simple_sort_key.
			contact.setDisplayName(conId);// ID
			contact.setSortKey(sysId);
			contact.setFullName(cursor.getString(1));// 全名
			contact.setHomePhone(cursor.getString(2));
			contact.setWorkPhone(cursor.getString(3));
			contact.setCompany(cursor.getString(4));
			contact.setJobTitle(cursor.getString(5));
			// 获取联系人的号码、邮箱和头像
			Cursor dcursor = database.query("contacts_data", new String[] { "data",
					"type" }, "contacts_raw_id=?", new String[] { conId }, null,
					null, null, null);
			contact.setEmails(new ArrayList<String>());
			contact.setPhones(new ArrayList<String>());
			while (dcursor.moveToNext()) {
				String data = dcursor.getString(dcursor.getColumnIndex("data"));
				String type = dcursor.getString(dcursor.getColumnIndex("type"));
				// Rows typed "phone" go into the getEmails list and "email" rows into the
				// getPhones list; getAllContacts and getVipContacts fill them the same way.
				if ("phone".equals(type)) {
					contact.getEmails().add(data);
				} else if ("email".equals(type)) {
					contact.getPhones().add(data);
				} else if ("img".equals(type)) {
					contact.setPhotoUrl(data);
				}
			}
			dcursor.close();
		}
		cursor.close();
		database.close();
		return contact;
	}

	/**
	 * 查询分组列表
	 *
	 * @return
	 */
	public final synchronized List<ContactsGroupList> getGroupLists() {
		List<ContactsGroupList> list = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// 打开数据库，若不存在则创建
			database = context.openOrCreateDatabase("contact2db",
					0, null);
			list = new ArrayList<ContactsGroupList>();
			cursor = database.query("contacts_group", new String[] { "name",
					"visible", "groupid" }, null, null, null, null, null);
			String name;
			while (cursor.moveToNext()) {
				ContactsGroupList cl = null;
				name = cursor.getString(0);
				// Groups with an empty or null name are skipped.
				if (TextUtils.isEmpty(name)) {
					continue;
				}

				String visible = cursor.getString(1);
				// A visible value of "1" or "0" also skips the row; any other value is split on
				// commas, so "12,15" becomes the list ["12","15"].
				if ("1".equals(visible) || "0".equals(visible)) {
					continue;
				}

				cl = new ContactsGroupList();
				String[] aVisible = visible.split(",");
				List<String> temp = new ArrayList<String>();
				for (String item : aVisible) {
					temp.add(item);
				}
				cl.setId(cursor.getString(2));
				cl.setContactList(temp);
				cl.setName(name);
				list.add(cl);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			// Any exception, for example a null visible value reaching split, makes the result
			// null.
			list = null;
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return list;
	}

	/**
	 * 查询所有联系人列表
	 *
	 * @return
	 */
	public final synchronized List<ContactInfo> getAllContacts() {
		List<ContactInfo> list = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = context.openOrCreateDatabase("contact2db",
					0, null);
			list = new ArrayList<ContactInfo>();
			cursor = database.query("contacts_raw", new String[] { "id", "name",
					"group_id", "vip", "sort_key", "sys_contact_id",
					"sys_contact_photo", "simple_sort_key" }, null, null, null,
					null, null);
			// i starts at 1 and rises once per kept contact, so after n contacts it equals n + 1.
			int i = 1;
			while (cursor.moveToNext()) {
				String gid = cursor.getString(2);
				// Rows whose group_id is "temp" are left out and do not advance i.
				if ("temp".equals(gid)) {
					continue;
				}
				ContactInfo contact = new ContactInfo();
				String conId = cursor.getString(0);// 联系人id
				contact.setDisplayName(conId);// ID
				contact.setFullName(cursor.getString(1));// 全名
				contact.setHomePhone(cursor.getString(2));
				contact.setWorkPhone(cursor.getString(3));
				contact.setCompany(cursor.getString(4));
				// Column 7 is simple_sort_key and column 5 is sys_contact_id, stored as job title
				// and sort key.
				contact.setJobTitle(cursor.getString(7));
				contact.setSortKey(cursor.getString(5));
				Cursor dcursor = database.query("contacts_data", new String[] {
						"data", "type" }, "contacts_raw_id=?",
						new String[] { conId }, null, null, null, null);
				contact.setEmails(new ArrayList<String>());
				contact.setPhones(new ArrayList<String>());
				while (dcursor.moveToNext()) {
					String data = dcursor
							.getString(dcursor.getColumnIndex("data"));
					String type = dcursor.getString(dcursor
							.getColumnIndex("type"));
					// Data of type "job" goes to setMobile here, a type getContactBySysId does not
					// read.
					if ("phone".equals(type)) {
						contact.getEmails().add(data);
					} else if ("email".equals(type)) {
						contact.getPhones().add(data);
					}
					// 获取图片
					else if ("img".equals(type)) {
						contact.setPhotoUrl(data);
					} else if ("job".equals(type)) {
						contact.setMobile(data);
					}
				}
				list.add(contact);
				dcursor.close();
				i++;
				// 分批排序并缓存
				if (i % 188 == 0 || i == 100) {
					// Each batch re-sorts everything read so far with ContactComparator; contacts
					// it judges equal (same company and display name) are kept only once in the
					// set.
					Set<ContactInfo> set = new TreeSet<ContactInfo>(
							new ContactComparator());
					Iterator<ContactInfo> it = list.iterator();
					while (it.hasNext()) {
						ContactInfo sort = it.next();
						// Contacts with more than one entry in getPhones get a zero-filled int
						// array of that size as group ids.
						if (sort.getPhones().size() > 1) {
							int[] temp = new int[sort.getPhones().size()];
							sort.setGroupIds(temp);
						}
						set.add(sort);
					}
					List<ContactInfo> tList = new ArrayList<ContactInfo>(set);
					// The sorted snapshot is saved first and then read back from
					// ContactDataManager into its memory cache.
					ContactDataManager.saveSortedContacts(tList);
					// 缓存到内存
					ContactDataManager
							.cacheContacts(ContactDataManager.getSortedContacts());
					// 发送通知
					if (i == 100) {
						Intent intent = new Intent();
						intent.setAction("mail139_contacts_import_finish");
						intent.addCategory("mail139_import");
						context.sendBroadcast(intent);
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			// On any exception the partly built list is dropped and null is returned.
			list = null;
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return list;
	}

	/**
	 * 查询所有vip 联系人
	 *
	 * @return
	 */
	public final synchronized List<ContactInfo> getVipContacts() {
		List<ContactInfo> list = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// 打开数据库，若不存在则创建
			database = context.openOrCreateDatabase("contact2db",
					0, null);
			list = new ArrayList<ContactInfo>();
			// Only rows with vip equal to "1" are read; each contact gets just its id and its
			// "email" data, which goes into the getPhones list.
			cursor = database.query("contacts_raw", new String[] { "id" },
					"vip=?", new String[] { "1" }, null, null, null);
			while (cursor.moveToNext()) {
				ContactInfo contact = new ContactInfo();
				String conId = cursor.getString(0);// 联系人id
				contact.setDisplayName(conId);// ID
				Cursor dcursor = database.query("contacts_data", new String[] {
						"data", "type" }, "contacts_raw_id=?",
						new String[] { conId }, null, null, null, null);
				contact.setEmails(new ArrayList<String>());
				contact.setPhones(new ArrayList<String>());
				while (dcursor.moveToNext()) {
					String data = dcursor
							.getString(dcursor.getColumnIndex("data"));
					String type = dcursor.getString(dcursor
							.getColumnIndex("type"));
					if ("email".equals(type)) {
						contact.getPhones().add(data);
					}
				}
				list.add(contact);
				dcursor.close();
			}
			cursor.close();
		} catch (Exception e) {
			list = null;
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return list;
	}

	/**
	 * Maps each sysContact_id in contacts_state to its sysContact_verson; if an id repeats, the
	 * last row read wins.
	 */
	public final synchronized Map<String, String> getContactVersions() {
		Map<String, String> versions = new HashMap<String, String>();
		SQLiteDatabase database = context.openOrCreateDatabase("contact2db", 0,
				null);
		Cursor cursor = database.query("contacts_state", null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			versions.put(cursor.getString(cursor.getColumnIndex("sysContact_id")),
					cursor.getString(cursor.getColumnIndex("sysContact_verson")));
		}
		cursor.close();
		database.close();
		return versions;
	}
}
