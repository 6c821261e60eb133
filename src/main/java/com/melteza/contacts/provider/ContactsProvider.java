/*
 * Exposes four SQLite tables through content URIs, mapping each URI path to a table name with a
 * UriMatcher and passing query, insert, update and delete straight to the ContactDatabase helper
 * created in onCreate. An extra query path, email_link/<text>, runs a hand-built join that returns
 * contact id, name and email for contacts matching a search text, with recently contacted rows
 * first. Unmatched URIs yield a count of -1, an insert Uri of "-1" or a null cursor rather than an
 * error. getType returns null for every URI.
 */
package com.melteza.contacts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.melteza.contacts.db.ContactDatabase;

public class ContactsProvider extends ContentProvider {
	public static final Uri rawContactsUri = Uri
			.parse("content://cn.cj.pe.mail139.contacts/raw");
	public static final Uri dataUri = Uri
			.parse("content://cn.cj.pe.mail139.contacts/data");
	public static final Uri stateUri = Uri
			.parse("content://cn.cj.pe.mail139.contacts/state");
	public static final Uri groupUri = Uri
			.parse("content://cn.cj.pe.mail139.contacts/group");
	public static final Uri emailLinkUri = Uri
			.parse("content://cn.cj.pe.mail139.contacts/email_link");

	/**
	 * Built once in the static block; matching is by path under the single authority string, and
	 * an unknown path gives UriMatcher.NO_MATCH, which every switch sends to default.
	 */
	private static UriMatcher uriMatcher;

	// 联系人主表
	private static final int CLCONTACTS = 1;
	// 联系人细表
	private static final int CLCONTACTS_DATA = 2;
	// 联系人组
	private static final int CLCONTACTS_GROUP = 3;
	// 联系人版本
	private static final int CLCONTACTS_STATE = 4;
	private static final int CLCONTACTS_RAW_LIMIT = 5;
	// 经常联系人邮箱
	private static final int CLCONTACTS_RAW_EMAIL_LINK = 6;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("cn.cj.pe.mail139.contacts", "raw", CLCONTACTS);
		uriMatcher.addURI("cn.cj.pe.mail139.contacts", "data",
				CLCONTACTS_DATA);
		uriMatcher.addURI("cn.cj.pe.mail139.contacts", "group",
				CLCONTACTS_GROUP);
		uriMatcher.addURI("cn.cj.pe.mail139.contacts", "state",
				CLCONTACTS_STATE);
		uriMatcher.addURI("cn.cj.pe.mail139.contacts", "raw/limit",
				CLCONTACTS_RAW_LIMIT);
		// The * wildcard matches one path segment, which query later reads as the search text
		// through getLastPathSegment.
		uriMatcher.addURI("cn.cj.pe.mail139.contacts", "email_link/*",
				CLCONTACTS_RAW_EMAIL_LINK);

	}

	private ContactDatabase dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Stays -1 when the URI matches none of the four tables, so callers can tell an unknown
		// URI apart from a delete that removed zero rows.
		int count = -1;
		switch (uriMatcher.match(uri)) {
		case CLCONTACTS:
			count = dbHelper.delete(
					"contacts_raw", selection,
					selectionArgs);
			break;

		case CLCONTACTS_DATA:
			count = dbHelper.delete(
					"contacts_data", selection,
					selectionArgs);
			break;
		case CLCONTACTS_GROUP:
			count = dbHelper.delete(
					"contacts_group", selection,
					selectionArgs);
			break;
		case CLCONTACTS_STATE:
			count = dbHelper.delete(
					"contacts_state", selection,
					selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = -1;
		switch (uriMatcher.match(uri)) {
		case CLCONTACTS:
			id = dbHelper.insert(
					"contacts_raw", values);
			break;

		case CLCONTACTS_DATA:
			id = dbHelper.insert(
					"contacts_data", values);
			break;
		case CLCONTACTS_GROUP:
			id = dbHelper.insert(
					"contacts_group", values);
			break;
		case CLCONTACTS_STATE:
			id = dbHelper.insert(
					"contacts_state", values);
			break;
		default:
			break;
		}
		// Returns the new row id, or -1, as a bare Uri string; for example id 12 gives the Uri
		// "12", not a content URI with the id appended.
		return Uri.parse("" + id);
	}

	@Override
	public boolean onCreate() {
		// dbHelper is set only here and used by every other method, so the provider relies on
		// onCreate having run before any query or write.
		dbHelper = new ContactDatabase(getContext());
		return true;
	}

	/**
	 * 
	 * @param projection
	 *            : 要返回哪几列
	 * @param selection
	 *            :查询条件
	 * @param selectionArgs
	 *            :查询条件的参数
	 * @param sortOrder
	 *            :sql语句最后的排序部分
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		switch (uriMatcher.match(uri)) {
		case CLCONTACTS:
			c = dbHelper.query(
					"contacts_raw", projection, selection,
					selectionArgs, sortOrder);
			break;
		case CLCONTACTS_DATA:
			c = dbHelper.query("contacts_data",
					projection, selection, selectionArgs, sortOrder);
			break;
		case CLCONTACTS_GROUP:
			c = dbHelper.query("contacts_group",
					projection, selection, selectionArgs, sortOrder);
			break;
		case CLCONTACTS_STATE:
			c = dbHelper.query("contacts_state",
					projection, selection, selectionArgs, sortOrder);
			break;
		case CLCONTACTS_RAW_EMAIL_LINK:
			// Wraps the last path segment in % so LIKE matches it anywhere; a URI ending in "li"
			// gives "%li%".
			String findStr = "%" + uri.getLastPathSegment() + "%";
			findStr.toString();
			// 查找最近联系到的,
			String find3 = "select contacts_raw.name  as name  from contacts_raw  where  "
					+ "(lasttime >0 and (contacts_raw.temp_mail like ? or name like ? or contacts_raw.sort_key like ? or contacts_raw.simple_sort_key like ?))";
			// First pass: names of contacts with lasttime > 0 whose temp_mail, name or either sort
			// key contains the text; these names are excluded from the second group of the main
			// query.
			Cursor mcur = dbHelper.rawQuery(find3,
					new String[] { findStr, findStr, findStr, findStr });
			StringBuilder findStr2 = new StringBuilder();
			// Holds 9 fixed arguments plus one per name from the first pass: index 0 is the data
			// type "email", 1–4 fill the lasttime > 0 branch and 5–8 the lasttime is null branch.
			String[] selectArg = new String[9 + mcur.getCount()];
			selectArg[0] = "email";
			selectArg[1] = findStr;
			selectArg[2] = findStr;
			selectArg[3] = findStr;
			selectArg[4] = findStr;
			selectArg[5] = findStr;
			selectArg[6] = findStr;
			selectArg[7] = findStr;
			selectArg[8] = findStr;
			// Fills slots from index 9 upward and adds one placeholder per name; with two names,
			// selectArg[9] and [10] are set and findStr2 becomes "?,?", so the placeholder count
			// matches the array length. i advances only when another row follows.
			if (mcur.moveToFirst()) {
				int i = 9;
				do {
					String name = mcur.getString(0);
					// Null names become empty strings and others are trimmed, so the exclusion
					// compares against trimmed names.
					name = name == null ? "" : name.trim();
					selectArg[i] = name;
					if (mcur.isLast()) {
						findStr2.append("?");
					} else {
						findStr2.append("?,");
						i++;
					}

				} while (mcur.moveToNext());
			}
			mcur.close();
			// Second branch: contacts never contacted (lasttime null) that match the text, minus
			// any name already found in the first pass; its closing parentheses end the clause
			// opened in sql below, and rows are ordered by lasttime descending, which puts null
			// lasttime rows last.
			String find = "(lasttime is null and  (email like ? or name like ? or contacts_raw.sort_key like ? or contacts_raw.simple_sort_key like ?) and name not in ("
					+ findStr2.toString() + "))) ORDER BY lasttime DESC";
			// Joins each raw contact to its data rows of the requested type and aliases the id as
			// _id, the column name Android cursor adapters look for.
			String sql = "select  contacts_raw.id As _id ,contacts_raw.name As name ,contacts_data.data As email from contacts_raw , contacts_data where (contacts_data.contacts_raw_id = contacts_raw.id and contacts_data.type = ?) and ((lasttime >0 and (email like ? or name like ? or contacts_raw.sort_key like ? or contacts_raw.simple_sort_key like ?)) or"
					+ find;
			c = dbHelper.rawQuery(sql, selectArg);
			break;
		default:
			break;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Same -1 convention as delete for URIs outside the four tables.
		int count = -1;
		switch (uriMatcher.match(uri)) {
		case CLCONTACTS:
			count = dbHelper.update(
					"contacts_raw", values,
					selection, selectionArgs);
			break;

		case CLCONTACTS_DATA:
			count = dbHelper.update(
					"contacts_data", values,
					selection, selectionArgs);
			break;
		case CLCONTACTS_GROUP:
			count = dbHelper.update(
					"contacts_group", values,
					selection, selectionArgs);
			break;
		case CLCONTACTS_STATE:
			count = dbHelper.update(
					"contacts_state", values,
					selection, selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

}
