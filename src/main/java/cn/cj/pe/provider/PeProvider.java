/*
 * Serves a SQLite database of accounts, folders, messages, parts, tracks, pushes, rules, servers,
 * contacts, settings, user actions and app info to other components through content URIs under the
 * authority "pe". A static UriMatcher turns each URI into an integer code. query, insert, update,
 * delete, getType and openFile each switch on that code to pick a table and to build a WHERE
 * clause from numeric path segments plus any caller selection. Several delete paths also remove
 * files named in parts rows and each message's attachment directory, and they delete the files
 * before the rows that hold their paths. Most writes send change notifications, so cursors
 * registered by query reload.
 */
package cn.cj.pe.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import unnamed.AttachmentFiles;
import unnamed.ContactUris;
import unnamed.Logger;
import unnamed.MailUris;

public class PeProvider extends ContentProvider {

	private static final Logger log = Logger.getLogger("PeProvider");
	/**
	 * Falls back to "PeProvider" when Logger.globalTag is null; the value is fixed once, when the
	 * class loads.
	 */
	private static final String tag = Logger.globalTag == null ? "PeProvider"
			: Logger.globalTag;
	/**
	 * Shared by all instances and filled once in the static block below. URIs that match no
	 * pattern yield NO_MATCH (-1), and every switch in this class sends that to its default
	 * branch.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Set in onCreate; every database read and write goes through this helper, so no query or
	 * write may run before onCreate has stored it.
	 */
	private SQLiteOpenHelper dbHelper;

	/**
	 * Codes returned by uriMatcher. They are not contiguous but are all distinct, which the
	 * switches below depend on. A code may be handled in one method and absent from another; in
	 * that case the URI falls to that method's default branch and throws.
	 */
	private static final int ACCOUNTS = 0;
	private static final int ACCOUNT = 1;
	private static final int FOLDERS_ACCOUNT = 2;
	private static final int FOLDER_ACCOUNT = 3;
	private static final int MESSAGES_FOLDER = 4;
	private static final int MESSAGES_FOLDER_MESSAGE = 5;
	private static final int MESSAGES_FOLDER_NEW_MESSAGE = 6;

	private static final int PARTS_ACCOUNT_MESSAGE_MID = 7;
	private static final int PARTS_ACCOUNT_MESSAGE_MPART = 8;
	private static final int PARTS_MESSAGE_MID = 12;
	private static final int PARTS_MESSAGE = 15;
	private static final int TRACK_ACCOUNT = 10;
	private static final int TRACK_ACCOUNT_ALL = 11;
	private static final int TRACK_ALL = 14;
	private static final int PARTS_FOR_UPDATE = 42;
	private static final int FOLDERS_FOR_UPDATA = 13;

	private static final int PUSHES_ALL = 20;
	private static final int PUSHES_NOT_READ_COUNT = 21;

	private static final int ACCOUNT_ALL_PUBLIC = 16;

	private static final int MESSAGES_ALL = 30;
	private static final int MESSAGES_ALL_AID_MID = 31;
	private static final int MESSAGES_ALL_FOLDER_NEW_MESSAGE = 32;

	private static final int ATTACHMENT_RULE_ALL = 40;
	private static final int ATTACHMENT_RULE_ALL_BY_ACCOUNT = 41;

	private static final int PARTS_MPART = 43;

	private static final int FILTER_RULE = 50;
	private static final int FILTER_RULE_ID = 51;

	private static final int PUBLIC_SERVER = 60;
	private static final int PUBLIC_SERVER_ID = 61;
	private static final int RECENT_CONTACT = 62;
	private static final int RECENT_CONTACT_ID = 63;

	private static final int PE_CONTACTS = 80;
	private static final int PE_CONTACTS_ID = 81;
	private static final int PE_CONTACTS_TYPE = 82;

	private static final int PE_CONTACTS_DETAIL = 91;
	private static final int PE_CONTACTS_JOIN_DETAIL = 92;
	private static final int PE_CONTACTS_DETAIL_ID = 93;
	private static final int PE_USER_CONTACTS_TYPE = 94;

	// settings
	private static final int PE_SETTINGSS = 95;
	private static final int PE_SETTINGSS_ACCOUNT = 96;

	// user action
	private static final int PE_USER_ACTION = 97;
	private static final int PE_USER_ACTION_ID = 98;

	private static final int PE_APPS_INFO = 110;
	private static final int PE_APPS_INFO_ID = 111;

	// attachment view
	private static final int VIEW_ALL = 100;
	private static final int VIEW_ID = 101;

	/**
	 * Table name shared by the appsinfo branches of query, update, delete and insert.
	 */
	private static final String APPS_INFO_TABLE = "pe_apps_info";

	static {
		// In each pattern "#" matches one all-digit segment, so literal words such as "all_public"
		// or "all-type" reach their own codes rather than the numeric ones. The pattern shapes fix
		// the indexes the handlers read: for "messages/#/#/parts/#", getPathSegments() gives
		// [messages, account, message, parts, part], so the part id is at index 4 and the account
		// at index 1.
		uriMatcher.addURI("pe", "accounts", ACCOUNTS);
		uriMatcher.addURI("pe", "accounts/#", ACCOUNT);
		uriMatcher.addURI("pe", "accounts/all_public", ACCOUNT_ALL_PUBLIC);
		uriMatcher.addURI("pe", "folders-all", FOLDERS_FOR_UPDATA);
		uriMatcher.addURI("pe", "folders/#", FOLDERS_ACCOUNT);
		uriMatcher.addURI("pe", "folders/#/#", FOLDER_ACCOUNT);
		uriMatcher.addURI("pe", "messages/#/", MESSAGES_FOLDER);
		uriMatcher.addURI("pe", "messages/#/#", MESSAGES_FOLDER_MESSAGE);
		// For messages/3/folders/7 the segments are [messages, 3, folders, 7]; handlers read the
		// account from index 1 and the folder from index 3.
		uriMatcher.addURI("pe", "messages/#/folders/#",
				MESSAGES_FOLDER_NEW_MESSAGE);
		uriMatcher.addURI("pe", "/messages/#/parts/#", PARTS_MESSAGE_MID);
		uriMatcher.addURI("pe", "messages/#/#/parts", PARTS_ACCOUNT_MESSAGE_MID);
		uriMatcher.addURI("pe", "messages/#/#/parts/#",
				PARTS_ACCOUNT_MESSAGE_MPART);
		uriMatcher.addURI("pe", "messages/#/parts/", PARTS_MESSAGE);
		uriMatcher.addURI("pe", "tracks/#", TRACK_ACCOUNT);
		uriMatcher.addURI("pe", "tracks/#/#", TRACK_ACCOUNT_ALL);
		uriMatcher.addURI("pe", "tracks", TRACK_ALL);
		uriMatcher.addURI("pe", "pushes", PUSHES_ALL);
		uriMatcher.addURI("pe", "pushes/#", PUSHES_NOT_READ_COUNT);
		uriMatcher.addURI("pe", "messages-all", MESSAGES_ALL);
		uriMatcher.addURI("pe", "messages-all/#", MESSAGES_ALL_AID_MID);
		// Here the folder id sits at index 2, because "messages-all/folders/#" has no account
		// segment.
		uriMatcher.addURI("pe", "messages-all/folders/#",
				MESSAGES_ALL_FOLDER_NEW_MESSAGE);
		uriMatcher.addURI("pe", "attachmentrule/#", ATTACHMENT_RULE_ALL);
		uriMatcher.addURI("pe", "attachmentrule/#/#",
				ATTACHMENT_RULE_ALL_BY_ACCOUNT);
		uriMatcher.addURI("pe", "parts/", PARTS_FOR_UPDATE);
		uriMatcher.addURI("pe", "parts/#", PARTS_MPART);
		uriMatcher.addURI("pe", "filterrules", FILTER_RULE);
		uriMatcher.addURI("pe", "filterrules/#", FILTER_RULE_ID);
		uriMatcher.addURI("pe", "publicservers", PUBLIC_SERVER);
		uriMatcher.addURI("pe", "publicservers/#", PUBLIC_SERVER_ID);
		uriMatcher.addURI("pe", "recentcontacts", RECENT_CONTACT);
		uriMatcher.addURI("pe", "recentcontacts/#", RECENT_CONTACT_ID);
		uriMatcher.addURI("pe", "contacts", PE_CONTACTS);
		uriMatcher.addURI("pe", "contacts/#", PE_CONTACTS_ID);
		uriMatcher.addURI("pe", "contacts/all-type", PE_CONTACTS_TYPE);
		uriMatcher.addURI("pe", "contacts_detail", PE_CONTACTS_DETAIL);
		uriMatcher.addURI("pe", "contacts_detail_join", PE_CONTACTS_JOIN_DETAIL);
		uriMatcher.addURI("pe", "contacts_detail/#", PE_CONTACTS_DETAIL_ID);
		uriMatcher.addURI("pe", "contacts_detail/all-type",
				PE_USER_CONTACTS_TYPE);
		uriMatcher.addURI("pe", "settings", PE_SETTINGSS);
		uriMatcher.addURI("pe", "settings/#", PE_SETTINGSS_ACCOUNT);
		uriMatcher.addURI("pe", "useraction", PE_USER_ACTION);
		uriMatcher.addURI("pe", "useraction/#", PE_USER_ACTION_ID);
		uriMatcher.addURI("pe", "appsinfo", PE_APPS_INFO);
		uriMatcher.addURI("pe", "appsinfo/#", PE_APPS_INFO_ID);
		uriMatcher.addURI("pe", "viewatt", VIEW_ALL);
		uriMatcher.addURI("pe", "viewatt/#", VIEW_ID);
	}

	/**
	 * Reads the folder column of the message named by messageUri through this provider's own
	 * query, then builds that folder's message-list URI with MailUris, taking the account id from
	 * path index 1. Returns null when no such message row exists. Callers pass a messages/#/# URI,
	 * whose query filters on both the account and the message id.
	 */
	private Uri getMessageFolderUri(Uri messageUri) {
		final long folderId;
		Uri folderUri = null;
		Cursor cursor = query(messageUri, new String[] { "folder" }, null, null,
				null);
		try {
			if (null != cursor && cursor.moveToFirst()) {
				folderId = cursor.getLong(0);
				final long accountId = Long.valueOf(messageUri.getPathSegments()
						.get(1));
				folderUri = MailUris.folderMessagesUri(accountId, folderId);
			}
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return folderUri;
	}

	/**
	 * Notifies with no observer excluded; a cursor whose notification URI is uri or a parent of
	 * uri is told to reload.
	 */
	private void notifyChange2(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Picks the table and WHERE clause from the match code and returns the number of changed rows.
	 * The request URI is notified only when that count is above zero. Some id cases append the
	 * path id to the caller's selection with AND, while others (ACCOUNT, PUSHES_NOT_READ_COUNT,
	 * FILTER_RULE_ID and more) drop selection and selectionArgs altogether. Unmatched codes throw
	 * UnsupportedOperationException.
	 */
	@Override
	final public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		int match = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every supported case overwrites this value, and the default branch throws, so -1 is
		// never returned.
		int result = -1;
		switch (match) {
		case ACCOUNT: {
			String accountId = segments.get(1);
			result = db.update("accounts", values, "_id="
					+ accountId, null);
			break;
		}

		case FOLDER_ACCOUNT: {
			String accountId = segments.get(1);
			String folderId = segments.get(2);
			String where = "account" + "=" + accountId + " AND "
					+ "_id" + "=" + folderId;

			if (selection != null) {
				where = selection + " AND " + where;
			}

			result = db.update("folders", values, where,
					selectionArgs);

			break;
		}

		case FOLDERS_ACCOUNT: {
			String accountId = segments.get(1);
			String where = "account" + "=" + accountId;
			if (selection != null) {
				where = selection + " AND " + where;
			}

			result = db.update("folders", values, where,
					selectionArgs);

			break;
		}

		// The caller supplies the whole WHERE clause; a null selection updates every folder row.
		case FOLDERS_FOR_UPDATA: {

			result = db.update("folders", values, selection,
					selectionArgs);

			break;
		}

		case ATTACHMENT_RULE_ALL: {
			String accountId = segments.get(1);
			String where = "account" + "=" + accountId;
			if (selection != null) {
				where = selection + " AND " + where;
			}

			result = db.update("attachmentrule", values, where,
					selectionArgs);

			break;
		}

		case ATTACHMENT_RULE_ALL_BY_ACCOUNT: {
			String accountId = segments.get(1);
			String attachmentId = segments.get(2);
			String where = "";
			if (selection != null) {
				where += selection + " AND ";
			}
			where += "account" + "=" + accountId + " AND " + "_id" + "="
					+ attachmentId;
			result = db.update("attachmentrule", values, where,
					selectionArgs);

			break;
		}

		// Only the message id from path index 2 forms the WHERE clause here; selection and
		// selectionArgs are ignored.
		case MESSAGES_FOLDER_MESSAGE:
			// try to get oldFolder Uri first
			Uri oldFolderUri = getMessageFolderUri(uri);
			final Uri newFolderUri;
			// try to get newFolderUri if user moved a message between folders
			if (values.containsKey("folder")) {
				// The move target comes from the new values, while the account comes from the
				// path, so the old and new folder URIs share one account.
				long folderId = values.getAsLong("folder");
				final long accountId = Long.valueOf(segments.get(1));
				newFolderUri = MailUris.folderMessagesUri(accountId, folderId);
			} else {
				newFolderUri = null;
			}
			result = db.update("messages", values,
					"_id=" + segments.get(2), null);
			// Notifications follow the write: the old folder first, then the new folder only if
			// the message moved to a different one. If the message row was not found before the
			// update, no folder is notified; only the all-messages URI and, when rows changed, the
			// request URI are.
			if (null != oldFolderUri) {
				notifyChange2(oldFolderUri);
				if (null != newFolderUri && !oldFolderUri.equals(newFolderUri))
					notifyChange2(newFolderUri);
			}
			notifyChange2(MailUris.messagesAllUri());
			break;

		case MESSAGES_ALL:
			result = db.update("messages", values, selection,
					selectionArgs);
			notifyChange2(MailUris.messagesAllUri());
			break;

		case MESSAGES_ALL_AID_MID:
			// With selection "read=0" and path messages-all/5, the WHERE clause becomes "read=0
			// AND _id=5".
			result = db.update("messages", values,
					(selection == null ? "" : selection + " AND ") + "_id"
							+ "=" + segments.get(1), selectionArgs);
			notifyChange2(MailUris.messagesAllUri());
			break;
		case PUSHES_NOT_READ_COUNT:
			result = db.update("pushes", values, "_id="
					+ segments.get(1), null);
			break;
		// Matches every part of one message in one account; the caller's selection is not applied.
		case PARTS_ACCOUNT_MESSAGE_MID: {
			String where = "account" + "=" + segments.get(1) + " and "
					+ "message" + "=" + segments.get(2);
			result = db.update("parts", values, where, null);
			break;
		}
		case PARTS_FOR_UPDATE:
			result = db.update("parts", values, selection,
					selectionArgs);
			break;
		case TRACK_ACCOUNT: {
			String where = "";
			if (selection != null) {
				where += selection + " AND ";
			}
			where += "account" + "=" + segments.get(1);
			result = db.update("tracks", values, where, selectionArgs);
			break;
		}
		// Only the part id at path index 4 is used; the account and message segments are not part
		// of the WHERE clause.
		case PARTS_ACCOUNT_MESSAGE_MPART:
			result = db.update("parts", values, "_id" + "="
					+ segments.get(4), null);
			break;

		case PARTS_MPART:
			result = db.update("parts", values,
					(selection == null ? "" : selection + " AND ") + "_id"
							+ "=" + segments.get(1), selectionArgs);
			break;

		case TRACK_ALL:
			result = db.update("tracks", values, selection,
					selectionArgs);
			break;

		case FILTER_RULE:
			result = db.update("filterrules", values, selection,
					selectionArgs);
			break;

		case FILTER_RULE_ID:
			result = db.update("filterrules", values, "_id"
					+ "=" + segments.get(1), null);
			break;

		case PUBLIC_SERVER:
			result = db.update("publicservers", values,
					selection, selectionArgs);
			break;

		case PUBLIC_SERVER_ID:
			result = db.update("publicservers", values, "_id"
					+ "=" + segments.get(1), null);
			break;

		case RECENT_CONTACT: {
			result = db.update("recentcontacts", values,
					selection, selectionArgs);
			break;
		}

		case RECENT_CONTACT_ID:
			result = db.update("recentcontacts", values, "_id"
					+ "=" + segments.get(1), null);
			break;

		case PE_CONTACTS:
			result = db.update("pe_contacts", values, selection,
					selectionArgs);
			break;

		case PE_CONTACTS_DETAIL:
			result = db.update("pe_contacts_detail", values,
					selection, selectionArgs);
			break;

		case PE_SETTINGSS:
			result = db.update("pe_settings", values, selection,
					selectionArgs);
			break;

		// Settings rows are matched by their account column here, not by _id.
		case PE_SETTINGSS_ACCOUNT:
			result = db.update("pe_settings", values,
					"account" + "=" + segments.get(1), null);
			break;

		case PE_APPS_INFO:
			result = db.update(APPS_INFO_TABLE, values, selection,
					selectionArgs);
			break;
		case PE_APPS_INFO_ID:
			result = db.update(APPS_INFO_TABLE, values, "_id="
					+ segments.get(1), null);
			break;
		default:
			throw new UnsupportedOperationException("UPDATE not supported for "
					+ uri);
		}

		if (result > 0)
			notifyChange2(uri);

		return result;
	}

	/**
	 * Gets the helper from PeDatabaseHelper.getInstance and reports success only if one was
	 * returned.
	 */
	@Override
	public final boolean onCreate() {
		dbHelper = PeDatabaseHelper.getInstance(getContext());
		return dbHelper != null;
	}

	/**
	 * Resolves uri through query to exactly one row, reads its _data path and opens that file with
	 * a mode translated from the Android mode string. Zero or several rows, a null path or an
	 * unknown mode raise FileNotFoundException. A path whose file does not exist yields null
	 * rather than an exception.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		Cursor c = query(uri, new String[] { "_data" }, null, null, null);
		int count = (c != null) ? c.getCount() : 0;
		if (count != 1) {
			// If no or multiple files are found, close the cursor and throw an
			// exception
			if (c != null) {
				c.close();
			}
			if (count == 0) {
				throw new FileNotFoundException("No entry for " + uri);
			}
			throw new FileNotFoundException("Multiple items at " + uri);
		}

		// The count is exactly 1 here, so this moves onto the only row.
		c.moveToNext();
		// Throws IllegalArgumentException if the row has no _data column, before the null check
		// below is reached.
		int fileName = c.getColumnIndexOrThrow("_data");
		String filename = null;
		if (fileName >= 0) {
			filename = c.getString(fileName);
		}
		c.close();
		if (filename == null) {
			throw new FileNotFoundException("Column _data not found.");
		}
		// Mode mapping: "r" is read only; "wa" is read-write with appending; "rw" and "w" are
		// read-write, created if needed and truncated to zero length.
		int pfdMode = ParcelFileDescriptor.MODE_READ_ONLY;
		if ("r".equals(mode)) {
			pfdMode = ParcelFileDescriptor.MODE_READ_ONLY;
		} else if ("wa".equals(mode)) {
			pfdMode = ParcelFileDescriptor.MODE_READ_WRITE
					| ParcelFileDescriptor.MODE_APPEND;
		} else if ("rw".equals(mode) || "w".equals(mode)) {
			pfdMode = ParcelFileDescriptor.MODE_READ_WRITE
					| ParcelFileDescriptor.MODE_CREATE
					| ParcelFileDescriptor.MODE_TRUNCATE;
		} else {
			throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
		}

		File file = new File(filename);
		ParcelFileDescriptor pfd = null;
		if (file.exists()) {
			pfd = ParcelFileDescriptor.open(file, pfdMode);
		}

		return pfd;
	}

	/**
	 * Each case sets the table and adds fixed conditions from path segments with appendWhere.
	 * SQLiteQueryBuilder then ANDs those conditions with the caller's selection, so the selection
	 * can only narrow the result. Repeated appendWhere calls join raw text, which is why the
	 * second call in a case begins with " AND ". Unknown codes throw IllegalStateException.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c;
		List<String> segments = uri.getPathSegments();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		switch (uriMatcher.match(uri)) {
		case ACCOUNTS:
			qb.setTables("accounts");
			break;
		case ACCOUNT:
			qb.setTables("accounts");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;
		case ACCOUNT_ALL_PUBLIC:
			qb.setTables("accounts");
			qb.appendWhere("companyId IS NULL");
			break;
		case FOLDERS_ACCOUNT:
			qb.setTables("folders");
			qb.appendWhere("account" + "=" + segments.get(1));
			break;
		case FOLDER_ACCOUNT:
			qb.setTables("folders");
			qb.appendWhere("account" + "=" + segments.get(1));
			qb.appendWhere(" AND " + "_id" + "=" + segments.get(2));
			break;
		case MESSAGES_FOLDER:
			qb.setTables("messages");
			qb.appendWhere("account" + "=" + segments.get(1));
			break;
		case MESSAGES_FOLDER_MESSAGE:
			qb.setTables("messages");
			qb.appendWhere(BaseColumns._ID + "=" + segments.get(2));
			qb.appendWhere(" AND " + "account" + "="
					+ segments.get(1));
			break;
		case MESSAGES_FOLDER_NEW_MESSAGE:
			qb.setTables("messages");
			qb.appendWhere("account" + "=" + segments.get(1));
			// For messages/3/folders/7 this selects the messages of account 3 that are in folder
			// 7.
			qb.appendWhere(" AND " + "folder" + "=" + segments.get(3));
			break;
		case PARTS_ACCOUNT_MESSAGE_MID:
			qb.setTables("parts");
			qb.appendWhere("account" + "=" + segments.get(1));
			qb.appendWhere(" AND " + "message" + "=" + segments.get(2));
			break;
		case TRACK_ACCOUNT_ALL:
			qb.setTables("tracks");
			qb.appendWhere("account" + "=" + segments.get(1));
			qb.appendWhere(" AND " + "_id" + "=" + segments.get(2));
			break;

		case PARTS_MESSAGE_MID:
			qb.setTables("parts");
			qb.appendWhere("message" + "=" + segments.get(1));
			break;

		// For messages/3/12/parts/45 the condition is "account=3 AND _id=45"; the message segment
		// (12) is not checked.
		case PARTS_ACCOUNT_MESSAGE_MPART:
			qb.setTables("parts");
			qb.appendWhere("account" + "=" + segments.get(1));
			qb.appendWhere(" AND " + BaseColumns._ID + "=" + segments.get(4));
			break;
		case PARTS_MESSAGE:
			qb.setTables("parts");
			qb.appendWhere("message" + "=" + segments.get(1));
			break;

		case FOLDERS_FOR_UPDATA:
			qb.setTables("folders");
			break;
		case TRACK_ACCOUNT:
			qb.setTables("tracks");
			qb.appendWhere("account" + "=" + segments.get(1));
			break;

		case TRACK_ALL:
			qb.setTables("tracks");
			break;

		case PARTS_FOR_UPDATE:
			qb.setTables("parts");
			break;
		case PARTS_MPART:
			qb.setTables("parts");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;
		case PUSHES_ALL:
			qb.setTables("pushes");
			break;
		case PUSHES_NOT_READ_COUNT:
			qb.setTables("pushes");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;
		case MESSAGES_ALL:
			qb.setTables("messages");
			break;
		case MESSAGES_ALL_FOLDER_NEW_MESSAGE:
			qb.setTables("messages");
			// The folder id is read from index 2, and no account condition is added.
			qb.appendWhere("folder" + "=" + segments.get(2));
			break;
		case MESSAGES_ALL_AID_MID:
			qb.setTables("messages");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;
		case FILTER_RULE:
			qb.setTables("filterrules");
			break;
		case FILTER_RULE_ID:
			qb.setTables("filterrules");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;

		case PUBLIC_SERVER:
			qb.setTables("publicservers");
			break;

		case PUBLIC_SERVER_ID:
			qb.setTables("publicservers");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;

		case RECENT_CONTACT:
			qb.setTables("recentcontacts");
			break;

		case RECENT_CONTACT_ID:
			qb.setTables("recentcontacts");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;

		case ATTACHMENT_RULE_ALL:
			qb.setTables("attachmentrule");
			qb.appendWhere("account" + "="
					+ segments.get(1));
			break;

		case ATTACHMENT_RULE_ALL_BY_ACCOUNT:
			qb.setTables("attachmentrule");
			qb.appendWhere("account" + "="
					+ segments.get(1));
			qb.appendWhere(" AND " + BaseColumns._ID + "=" + segments.get(2));
			break;
		case PE_CONTACTS:
			qb.setTables("pe_contacts");
			break;

		case PE_CONTACTS_DETAIL:
			qb.setTables("pe_contacts_detail");
			break;

		case PE_CONTACTS_JOIN_DETAIL:
			// The join string matches none of the table names in the default-order chain below, so
			// rows come back in SQLite's order unless sortOrder is given.
			qb.setTables("pe_contacts" + " INNER JOIN "
					+ "pe_contacts_detail" + " ON ("
					+ "pe_contacts" + "._id="
					+ "pe_contacts_detail" + ".pecontact_id)");
			break;

		// Returns early. It groups pe_contacts by type and sorts by type, ignoring the caller's
		// projection and sortOrder. The cursor is registered on ContactUris.contactsTypeUri()
		// instead of uri, so it refreshes when that URI is notified.
		case PE_CONTACTS_TYPE:
			qb.setTables("pe_contacts");
			String userContactsType = "type";
			c = qb.query(db, null, selection, selectionArgs, userContactsType,
					null, userContactsType);
			c.setNotificationUri(getContext().getContentResolver(),
					ContactUris.contactsTypeUri());
			return c;

		case PE_SETTINGSS:
			qb.setTables("pe_settings");
			break;

		case PE_SETTINGSS_ACCOUNT:
			qb.setTables("pe_settings");
			qb.appendWhere("account" + "=" + segments.get(1));
			break;

		case PE_USER_ACTION:
			qb.setTables("pe_user_action");
			break;

		case PE_USER_ACTION_ID:
			qb.setTables("pe_user_action");
			qb.appendWhere("_id" + "=" + segments.get(1));
			break;

		case VIEW_ALL:
			qb.setTables("view_att");
			break;

		case PE_APPS_INFO:
			qb.setTables(APPS_INFO_TABLE);
			break;
		case PE_APPS_INFO_ID:
			qb.setTables(APPS_INFO_TABLE);
			qb.appendWhere("_id=" + segments.get(1));
			break;

		default:
			throw new IllegalStateException("Unrecognized URI:" + uri);
		}

		// A non-empty sortOrder from the caller wins. Otherwise messages and recentcontacts sort
		// newest first by date, and the other listed tables sort by _id. Tables not listed, such
		// as tracks, pe_settings, pe_user_action and the contact tables, get no ORDER BY.
		String orderBy;
		if (!TextUtils.isEmpty(sortOrder))
			orderBy = sortOrder;
		else if (qb.getTables().equals("messages"))
			orderBy = "date DESC";
		else if (qb.getTables().equals("pushes"))
			orderBy = BaseColumns._ID;
		else if (qb.getTables().equals("parts"))
			orderBy = BaseColumns._ID;
		else if (qb.getTables().equals("accounts"))
			orderBy = BaseColumns._ID;
		else if (qb.getTables().equals("attachmentrule"))
			orderBy = BaseColumns._ID;
		else if (qb.getTables().equals("filterrules"))
			orderBy = BaseColumns._ID;
		else if (qb.getTables().equals("publicservers"))
			orderBy = BaseColumns._ID;
		else if (qb.getTables().equals("recentcontacts"))
			orderBy = "date DESC";
		else if (qb.getTables().equals("folders")) {
			orderBy = BaseColumns._ID;
		} else if (qb.getTables().equals(APPS_INFO_TABLE)) {
			orderBy = BaseColumns._ID;
		} else
			orderBy = null;

		// groupBy and having are null for every case that reaches this call.
		c = qb.query(db, projection, selection, selectionArgs, null, null,
				orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Runs every operation inside one database transaction and returns their results in order.
	 * Each operation calls back into insert, update or delete here and may read earlier entries of
	 * results as back-references. If any operation throws, setTransactionSuccessful is skipped and
	 * endTransaction rolls back the batch. Change notifications from those methods go out as each
	 * operation runs, before the commit. synchronized stops two batches on this instance from
	 * interleaving; single calls outside applyBatch take no lock.
	 */
	@Override
	public synchronized ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> ops)
			throws OperationApplicationException {
		int operationCount = ops.size();
		ContentProviderResult[] results = new ContentProviderResult[operationCount];
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < operationCount; i++) {
				ContentProviderOperation operation = ops.get(i);
				results[i] = operation.apply(this, results, i);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}

	/**
	 * Returns a "dir" MIME type for collection codes and an "item" type for single-row codes.
	 * Codes without a case here, including matched ones such as TRACK_ALL or PE_CONTACTS, throw
	 * IllegalArgumentException just as unmatched URIs do.
	 */
	@Override
	final public String getType(Uri uri) {
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case ACCOUNTS:
		case ACCOUNT_ALL_PUBLIC:
			ret = "vnd.pe.dir/account";
			break;
		case ACCOUNT:
			ret = "vnd.pe.item/account";
			break;
		case FOLDERS_ACCOUNT:
			ret = "vnd.pe.dir/folder";
			break;
		case FOLDER_ACCOUNT:
			ret = "vnd.pe.item/folder";
			break;
		case MESSAGES_FOLDER:
		case MESSAGES_FOLDER_NEW_MESSAGE:
			ret = "vnd.pe.dir/mail";
			break;
		case MESSAGES_FOLDER_MESSAGE:
			ret = "vnd.pe.item/mail";
			break;
		case PARTS_MESSAGE:
		case PARTS_ACCOUNT_MESSAGE_MID:
			ret = "vnd.pe.dir/part";
			break;
		case PARTS_ACCOUNT_MESSAGE_MPART:
		case PARTS_MPART:
			ret = "vnd.pe.item/part";
			break;
		case FILTER_RULE:
			ret = "vnd.pe.dir/filterrules";
			break;
		case FILTER_RULE_ID:
			ret = "vnd.pe.item/filterrules";
			break;
		case PUBLIC_SERVER:
			ret = "vnd.pe.dir/publicservers";
			break;
		case PUBLIC_SERVER_ID:
			ret = "vnd.pe.item/publicservers";
			break;
		case RECENT_CONTACT:
			ret = "vnd.pe.dir/recentcontacts";
			break;
		case RECENT_CONTACT_ID:
			ret = "vnd.pe.item/recentcontacts";
			break;
		case ATTACHMENT_RULE_ALL:
			ret = "vnd.pe.dir/attachmentrule";
			break;
		case ATTACHMENT_RULE_ALL_BY_ACCOUNT:
			ret = "vnd.pe.item/attachmentrule";
			break;
		case PUSHES_ALL:
			ret = "vnd.pe.dir/push";
			break;
		case PUSHES_NOT_READ_COUNT:
			ret = "vnd.pe.item/push";
			break;
		case PARTS_FOR_UPDATE:
			ret = "vnd.pe.dir/part";
			break;

		case PE_SETTINGSS:
			ret = "vnd.pe.dir/settings";
			break;

		case PE_SETTINGSS_ACCOUNT:
			ret = "vnd.pe.item/settings";
			break;

		case VIEW_ALL:
			ret = "vnd.pe.dir/viewatt";
			break;

		case VIEW_ID:
			ret = "vnd.pe.item/viewatt";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return ret;
	}

	/**
	 * Dispatches to a per-table helper and returns the new row's URI, or null when SQLite rejects
	 * the row. PARTS_ACCOUNT_MESSAGE_MID and MESSAGES_FOLDER_NEW_MESSAGE fill parent ids from the
	 * path when the values lack them; other codes not listed throw IllegalArgumentException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;

		switch (uriMatcher.match(uri)) {

		case ACCOUNTS:
			ret = insertAccount(uri, values);
			break;

		case FOLDERS_ACCOUNT:
			ret = insertFolder(uri, values);
			break;

		case MESSAGES_FOLDER_NEW_MESSAGE:
			ret = insertMessageInFolder(uri, values);
			break;

		case TRACK_ACCOUNT:
		case TRACK_ALL:
			ret = insertTrack(uri, values);
			break;
		case PARTS_ACCOUNT_MESSAGE_MID:
			ret = insertPart(uri, values);
			break;

		case PARTS_FOR_UPDATE:
			ret = insertPartDirect(uri, values);
			break;

		case MESSAGES_ALL:
			ret = insertMessage(uri, values);
			break;

		case PUSHES_ALL:
			ret = insertPush(uri, values);
			break;

		case FILTER_RULE:
			ret = insertFilterRule(uri, values);
			break;

		case PUBLIC_SERVER:
			ret = insertPublicServer(uri, values);
			break;

		case RECENT_CONTACT:
			ret = insertRecentContact(uri, values);
			break;

		case ATTACHMENT_RULE_ALL:
			ret = insertAttachmentRule(uri, values);
			break;

		case PE_CONTACTS:
			ret = insertContact(uri, values);
			break;

		case PE_CONTACTS_DETAIL:
			ret = insertContactDetail(uri, values);
			break;
		case PE_SETTINGSS:
			ret = insertSetting(uri, values);
			break;
		case PE_USER_ACTION:
			ret = insertUserAction(uri, values);
			break;
		case PE_APPS_INFO:
			ret = insertAppInfo(uri, values);
			break;
		default:
			throw new IllegalArgumentException("Invalid request: " + uri);
		}
		return ret;
	}

	private Uri insertAccount(Uri uri, final ContentValues values) {
		return insertRow("accounts", uri, values);
	}

	private Uri insertAppInfo(Uri uri, final ContentValues values) {
		return insertRow(APPS_INFO_TABLE, uri, values);
	}

	private Uri insertRow(String table, Uri uri, final ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		final long id = db.insert(table, null, values);
		if (id <= 0) {
			return null;
		}
		final Uri resultUri = ContentUris.withAppendedId(uri, id);
		notifyChange2(resultUri);
		return resultUri;
	}

	private Uri insertFolder(Uri uri, final ContentValues values) {
		return insertRow("folders", uri, values);
	}

	/**
	 * Inserts a copy of values into parts. Unlike insertPart, it returns the request URI unchanged
	 * and sends no notification; insert() adds none either.
	 */
	private Uri insertPartDirect(Uri uri, final ContentValues values) {
		ContentValues tmpValues = new ContentValues(values);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert("parts", null, tmpValues);
		if (id <= 0) {
			return null;
		}
		return uri;
	}

	/**
	 * Sets the default delFlag of 0 directly in the caller's ContentValues, so the caller sees the
	 * added key afterwards.
	 */
	private Uri insertTrack(Uri uri, final ContentValues values) {
		if (!values.containsKey("delFlag")) {
			values.put("delFlag", 0);
		}
		return insertRow("tracks", uri, values);
	}

	/**
	 * Works on a copy so the caller's values stay unchanged; account and message default to path
	 * indexes 1 and 2. For messages/3/12/parts with new id 45, the returned and notified URI is
	 * messages/3/12/parts/45, which matches PARTS_ACCOUNT_MESSAGE_MPART.
	 */
	private Uri insertPart(Uri uri, final ContentValues values) {
		ContentValues tmpValues = new ContentValues(values);
		if (!values.containsKey("account")) {
			tmpValues.put("account", uri.getPathSegments().get(1));
		}
		if (!values.containsKey("message")) {
			tmpValues.put("message", uri.getPathSegments().get(2));
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		final long id = db.insert("parts", null, tmpValues);
		if (id <= 0) {
			return null;
		}
		uri = ContentUris.withAppendedId(uri, id);
		notifyChange2(uri);
		return uri;
	}

	private Uri insertContactDetail(Uri uri, ContentValues values) {
		return insertRow("pe_contacts_detail", uri, values);
	}

	private Uri insertContact(Uri uri, ContentValues values) {
		return insertRow("pe_contacts", uri, values);
	}

	private Uri insertFilterRule(Uri uri, final ContentValues values) {
		return insertRow("filterrules", uri, values);
	}

	private Uri insertPublicServer(Uri uri, final ContentValues values) {
		return insertRow("publicservers", uri, values);
	}

	private Uri insertRecentContact(Uri uri, final ContentValues values) {
		return insertRow("recentcontacts", uri, values);
	}

	private Uri insertAttachmentRule(Uri uri, final ContentValues values) {
		return insertRow("attachmentrule", uri, values);
	}

	private Uri insertPush(Uri uri, final ContentValues values) {
		return insertRow("pushes", uri, values);
	}

	private Uri insertSetting(Uri uri, final ContentValues values) {
		return insertRow("pe_settings", uri, values);
	}

	private Uri insertUserAction(Uri uri, final ContentValues values) {
		return insertRow("pe_user_action", uri, values);
	}

	/**
	 * removeId strips _id from the caller's own values before they are copied, so SQLite assigns
	 * the key. On success it notifies the request URI, the new row's URI and the all-messages URI,
	 * and it returns the row's URI.
	 */
	private Uri insertMessage(Uri uri, final ContentValues values) {
		removeId(values);
		ContentValues cloneValues = new ContentValues(values);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		final long id = db.insert("messages", "", cloneValues);
		if (id <= 0) {
			return null;
		}
		notifyChange2(uri);
		// The row URI is the all-messages URI string with "/" and the new id appended; id 42 gives
		// that string plus "/42".
		uri = Uri.parse(MailUris.messagesAllUri().toString() + "/" + id);
		notifyChange2(uri);
		notifyChange2(MailUris.messagesAllUri());
		return uri;
	}

	/**
	 * Fills date with the current time in milliseconds, folder from path index 3 and account from
	 * path index 1, each only when values lack that key. For messages/3/folders/7 with none of
	 * those keys, the row gets account 3, folder 7 and the current time. Like insertMessage, it
	 * strips _id from the caller's values first.
	 */
	private Uri insertMessageInFolder(Uri uri, final ContentValues values) {
		removeId(values);
		long timestampMillis = System.currentTimeMillis();
		ContentValues cloneValues = new ContentValues(values);
		if (!values.containsKey("date")) {
			cloneValues.put("date", timestampMillis);
		}
		List<String> pathSegments = uri.getPathSegments();
		if (!values.containsKey("folder")) {
			cloneValues.put("folder",
					Long.valueOf(pathSegments.get(3)));
		}
		if (!values.containsKey("account")) {
			cloneValues.put("account", pathSegments.get(1));
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert("messages", "", cloneValues);

		if (id <= 0) {
			return null;
		}

		notifyChange2(uri);

		// The account is parsed from the path even when the values carried their own account, so
		// the returned URI always uses the path's account.
		final long accountId = Long.valueOf(pathSegments.get(1));
		uri = MailUris.messageUri(accountId, id);
		notifyChange2(uri);
		notifyChange2(MailUris.messagesAllUri());
		return uri;
	}

	/**
	 * Changes the argument in place; callers run it before copying values, so the copy has no _id.
	 */
	private static void removeId(final ContentValues values) {
		values.remove("_id");
	}

	/**
	 * Removes the message's attachment directory and everything under it with
	 * FileUtils.deleteQuietly, which does not throw on a missing directory or an I/O failure.
	 */
	private static void deleteAttachmentFiles(Context context, long messageKey) {
		String filePath_dir = AttachmentFiles.getMessageDirPath(context,
				messageKey, false);
		FileUtils.deleteQuietly(new File(filePath_dir));
	}

	/**
	 * Removes all parts and messages of one account, narrowed by selection when given, and returns
	 * the number of messages deleted; an empty id returns 0 at once. The order matters: part files
	 * are deleted while the parts rows that name them still exist, then the parts rows go, then
	 * message ids are read to find their attachment directories, and the messages themselves are
	 * deleted last.
	 */
	private int deleteAccountData(String accountId, String selection,
			String[] selectionArgs) {
		if (TextUtils.isEmpty(accountId))
			return 0;

		String messageSelect = "account" + "=" + accountId;
		messageSelect = combineSelection(messageSelect, selection);
		String partSelect = "account" + "=" + accountId;
		partSelect = combineSelection(partSelect, selection);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor partCursor = db.query("parts", new String[] {
				"_data", "thumb_filename", "part_type" },
				partSelect, selectionArgs, null, null, null);
		try {
			if (partCursor != null) {
				while (partCursor.moveToNext()) {
					// try get part_type
					final int partTypeIndex = partCursor
							.getColumnIndexOrThrow("part_type");
					// Only type-0 parts have their _data file and its ".plain" sibling removed; a
					// _data path ending in "body" also removes "body.plain". The file in
					// thumb_filename is tried for every part and skipped when the name is empty.
					if (partCursor.getInt(partTypeIndex) == 0) {
						String data_filename = partCursor.getString(0);
						String sd_filename = data_filename + ".plain";
						deleteFile(data_filename);
						deleteFile(sd_filename);
					}
					deleteFile(partCursor.getString(1));
				}
			}
		} finally {
			if (partCursor != null)
				partCursor.close();
		}
		db.delete("parts", partSelect, selectionArgs);
		// partSelect has the same text as messageSelect (the account condition plus selection), so
		// this reads the same messages that are deleted below.
		Cursor messageCursor = db.query("messages",
				new String[] { BaseColumns._ID }, partSelect, selectionArgs,
				null, null, null);
		try {
			if (messageCursor != null) {
				while (messageCursor.moveToNext()) {
					deleteAttachmentFiles(getContext(),
							messageCursor.getLong(0));
				}
			}
		} finally {
			if (messageCursor != null)
				messageCursor.close();
		}
		// Only the message count is returned; the parts rows deleted above are not included.
		int deleteCount = db.delete("messages", messageSelect,
				selectionArgs);
		return deleteCount;
	}

	/**
	 * Deletes every attachmentrule row of the account with no further condition. The ACCOUNT
	 * delete calls it even when no account row matched.
	 */
	private int deleteAccountRules(String accountId) {
		// cascade delete of rules
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "account" + "=" + accountId;
		int deletedCount = db.delete("attachmentrule", where,
				null);
		return deletedCount;
	}

	/**
	 * Collects the ids of messages in the folder that also satisfy selection, then deletes each
	 * one through deleteMessage, so its parts, files and attachment directory go too. Returns the
	 * sum of message rows removed. The per-id calls pass no selection, because the query has
	 * already applied it.
	 */
	private int deleteMessagesInFolder(final String folderId,
			String selection, String[] selectionArgs) {
		String folderSelection = "folder" + "=" + folderId;
		folderSelection = combineSelection(folderSelection, selection);
		String projection[] = { "_id" };

		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		cursor = db.query("messages", projection, folderSelection,
				selectionArgs, null, null, null);
		int unDeletedMessages = 0;
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String messageId = cursor.getString(0);
					unDeletedMessages += deleteMessage(messageId, null, null);
				}
			} finally {
				cursor.close();
			}
		}

		return unDeletedMessages;
	}

	/**
	 * Same per-message cleanup as deleteMessagesInFolder, driven only by the caller's selection; a
	 * null selection matches every message.
	 */
	private int deleteMessagesWhere(String selection, String[] selectionArgs) {
		String projection[] = { "_id" };

		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		cursor = db.query("messages", projection, selection,
				selectionArgs, null, null, null);
		int unDeletedMessages = 0;
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String messageId = cursor.getString(0);
					unDeletedMessages += deleteMessage(messageId, null, null);
				}
			} finally {
				cursor.close();
			}
		}

		return unDeletedMessages;
	}

	/**
	 * Deletes one message row, narrowed further by inSelection, and returns the number of message
	 * rows deleted. Parts rows and their files are removed only when the message row was deleted.
	 * The attachment directory is removed in every case once messageId is non-empty.
	 */
	private int deleteMessage(String messageId, String inSelection,
			String[] inSelectionArgs) {
		int ret = 0;
		if (TextUtils.isEmpty(messageId))
			return 0;
		String selection = "_id" + "=" + messageId;
		final String secondarySelection = combineSelection(selection,
				inSelection);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ret = db.delete("messages", secondarySelection, inSelectionArgs);
		// Because the parts cleanup depends on the message row being gone, a selection that spares
		// the message also spares its parts.
		if (ret > 0) {
			// Delete corresponding parts
			Cursor partCursor = db.query("parts", new String[] {
					"_data", "thumb_filename", "part_type" },
					"message" + "=" + messageId, null, null, null,
					null);
			try {
				if (partCursor != null) {
					while (partCursor.moveToNext()) {
						// try get part_type
						// just delete main body plain txt file
						final int partTypeIndex = partCursor
								.getColumnIndexOrThrow("part_type");
						if (partCursor.getInt(partTypeIndex) == 0) {
							String data_filename = partCursor.getString(0);
							String sd_filename = data_filename + ".plain";
							deleteFile(data_filename);
							deleteFile(sd_filename);
						}
						deleteFile(partCursor.getString(1));
					}
				}
			} finally {
				if (partCursor != null)
					partCursor.close();
			}
			db.delete("parts", "message" + "="
					+ messageId, null);
		}

		// Delete the message's attachment directory
		deleteAttachmentFiles(getContext(), Long.parseLong(messageId));
		return ret;
	}

	/**
	 * Returns true only when a non-empty path names an existing file that File.delete removed; no
	 * caller uses the result.
	 */
	private static boolean deleteFile(String filename) {
		boolean result = false;
		if (!TextUtils.isEmpty(filename)) {
			File testFile = new File(filename);
			if (testFile.exists()) {
				result = testFile.delete();
			}
		}
		return result;
	}

	/**
	 * Joins two WHERE fragments with AND, or returns whichever one is non-empty when the other is
	 * empty. ("folder=4", null) gives "folder=4"; ("folder=4", "read=0") gives "folder=4 AND
	 * read=0". When both are empty it returns myRestriction as given, null or "".
	 */
	private static String combineSelection(String selection,
			String myRestriction) {
		if (TextUtils.isEmpty(selection))
			return myRestriction;
		if (TextUtils.isEmpty(myRestriction))
			return selection;
		return selection + " AND " + myRestriction;
	}

	/**
	 * Deletes one part, identified by its part, message and account ids together with any
	 * selection, along with its files. If any id is empty it returns 0 without touching the
	 * database. The same combined WHERE clause and args drive both the file lookup and the row
	 * delete, so the deleted rows are the ones whose files were just looked up.
	 */
	private int deletePart(String partId, String messageId, String accountId,
			String selection, String[] selectionArgs) {
		if (TextUtils.isEmpty(partId) || TextUtils.isEmpty(messageId)
				|| TextUtils.isEmpty(accountId))
			return 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String projection[] = { "_data", "thumb_filename",
				"part_type" };
		StringBuilder inSelection = new StringBuilder();
		inSelection.append(BaseColumns._ID).append("=").append(partId);
		inSelection.append(" AND ")
				.append("message").append("=").append(messageId);
		inSelection.append(" AND ")
				.append("account").append("=").append(accountId);

		// For messages/3/12/parts/45 with no selection this gives "_id=45 AND message=12 AND
		// account=3".
		selection = combineSelection(inSelection.toString(), selection);
		Cursor cursor = db.query("parts", projection, selection,
				selectionArgs, null, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// try get part_type
					final int partTypeIndex = cursor
							.getColumnIndexOrThrow("part_type");
					if (cursor.getInt(partTypeIndex) == 0) {
						String data_filename = cursor.getString(0);
						String sd_filename = data_filename + ".plain";
						deleteFile(data_filename);
						deleteFile(sd_filename);
					}
					deleteFile(cursor.getString(1));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		int deleteCount = db.delete("parts", selection,
				selectionArgs);
		return deleteCount;

	}

	/**
	 * Clears the folder's messages, parts and files first, then deletes the folder row matched by
	 * _id, and notifies uri only if that row was deleted.
	 */
	private int deleteFolder(Uri uri, String accountId, String folderId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		deleteFolderContents(db, accountId, folderId);
		// Now, delete the folder
		int ret = db.delete("folders", "_id=" + folderId, null);

		if (ret > 0) {
			notifyChange2(uri);
		}
		return ret;

	}

	/**
	 * Branches on the match code, returns the number of rows deleted, and notifies the request URI
	 * when that number is above zero. FOLDER_ACCOUNT returns straight from deleteFolder, which
	 * does its own notifying. The account, single-folder, message and single-part cases go through
	 * helpers that also remove parts rows and files; the remaining cases delete rows of one table
	 * only.
	 */
	@Override
	final public int delete(final Uri uri, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<String> segments = uri.getPathSegments();
		int result = -1;
		switch (uriMatcher.match(uri)) {
		// result counts only the accounts row; rows removed by deleteAccountData and
		// deleteAccountRules are not added. The caller's selection and args are applied again to
		// the parts and messages deletes.
		case ACCOUNT: {
			String accountId = segments.get(1);
			// First, assemble the actual selection
			String where = BaseColumns._ID + "=" + accountId;
			if (!TextUtils.isEmpty(selection)) {
				where += " AND " + selection;
			}
			// Do the deletion
			result = db.delete("accounts", where, selectionArgs);
			if (result > 0) {
				deleteAccountData(accountId, selection, selectionArgs);
			}
			// Delete any associated attachment rules
			deleteAccountRules(accountId);
			notifyChange2(MailUris.messagesAllUri());
			break;
		}

		case FOLDER_ACCOUNT:
			return deleteFolder(uri, segments.get(1), segments.get(2));
		case FILTER_RULE_ID: {
			result = db.delete("filterrules",
					(selection != null ? selection + " AND " : "") + "_id"
							+ "=" + segments.get(1), selectionArgs);
			break;
		}

		case PUBLIC_SERVER_ID: {
			result = db.delete("publicservers",
					(selection != null ? selection + " AND " : "") + "_id"
							+ "=" + segments.get(1), selectionArgs);
			break;
		}

		case RECENT_CONTACT_ID: {
			result = db.delete("recentcontacts",
					(selection != null ? selection + " AND " : "") + "_id"
							+ "=" + segments.get(1), selectionArgs);
			break;
		}

		case ATTACHMENT_RULE_ALL:
			result = db.delete("attachmentrule",
					(selection != null ? selection + " AND " : "")
							+ "account" + "=" + segments.get(1),
					selectionArgs);
			break;

		case ATTACHMENT_RULE_ALL_BY_ACCOUNT: {
			// Both branches build "account=A AND _id=R"; the second puts the caller's selection
			// first and binds its args.
			if (selection == null) {
				String accountId = segments.get(1);
				String attachmentId = segments.get(2);
				String where = "account" + "=" + accountId;
				String where1 = where + " AND " + BaseColumns._ID + "="
						+ attachmentId;
				result = db.delete("attachmentrule", where1,
						null);
			} else {
				String accountId = segments.get(1);
				String attachmentId = segments.get(2);
				String where = selection + " AND "
						+ "account" + "=" + accountId;
				String where1 = where + " AND " + BaseColumns._ID + "="
						+ attachmentId;
				result = db.delete("attachmentrule", where1,
						selectionArgs);
			}

			break;
		}

		// Removes, through deleteAccountData, every message and part of the account at path index
		// 1 that selection matches.
		case MESSAGES_FOLDER:
			result = deleteAccountData(segments.get(1), selection,
					selectionArgs);
			if (result > 0) {
				notifyChange2(MailUris.messagesAllUri());
			}
			break;

		case MESSAGES_FOLDER_MESSAGE:
			// the folder is looked up while the message row still exists
			final Uri messageUri = getMessageFolderUri(uri);
			result = deleteMessage(segments.get(2), selection, selectionArgs);
			if (result > 0) {
				if (null != messageUri)
					notifyChange2(messageUri);
				notifyChange2(MailUris.messagesAllUri());
			}
			break;

		// Removes the parts rows of one message without the file cleanup that deletePart performs.
		case PARTS_ACCOUNT_MESSAGE_MID: {
			StringBuilder builder = new StringBuilder(50);
			builder.append("account").append("=").append(segments.get(1));
			builder.append(" AND ").append("message").append("=").append(segments.get(2));
			String selectPart = (selection != null ? selection + " AND " : "")
					+ builder.toString();
			result = db.delete("parts", selectPart, selectionArgs);
		}
			break;

		case PARTS_ACCOUNT_MESSAGE_MPART:
			result = deletePart(segments.get(4), segments.get(2),
					segments.get(1), selection, selectionArgs);
			break;

		// Deletes folder rows of the account only; unlike FOLDER_ACCOUNT, this leaves their
		// messages and parts in place.
		case FOLDERS_ACCOUNT:
			if (selection != null) {
				selection += " AND ";
			} else {
				selection = "";
			}

			selection += "account" + "=" + segments.get(1);
			result = db.delete("folders", selection,
					selectionArgs);
			break;

		// For tracks/2/8 with selection "delFlag=1", the WHERE clause becomes "delFlag=1 AND
		// account=2 AND _id=8".
		case TRACK_ACCOUNT_ALL:
			StringBuilder builder = new StringBuilder(50);
			builder.append("account").append("=")
					.append(segments.get(1));
			builder.append(" AND ").append(BaseColumns._ID).append("=")
					.append(segments.get(2));
			String accountSelection = (selection != null ? selection
					+ " AND " : "")
					+ builder.toString();

			result = db.delete("tracks", accountSelection,
					selectionArgs);
			break;

		case FILTER_RULE:
			result = db.delete("filterrules", selection,
					selectionArgs);
			break;

		case PUBLIC_SERVER:
			result = db.delete("publicservers", selection,
					selectionArgs);
			break;

		case RECENT_CONTACT:
			result = db.delete("recentcontacts", selection,
					selectionArgs);
			break;

		case TRACK_ALL:
			result = db.delete("tracks", selection,
					selectionArgs);
			break;

		case PUSHES_ALL:
			result = db.delete("pushes", selection,
					selectionArgs);
			break;
		// The id from the path is the only condition; selection and selectionArgs are ignored.
		case PUSHES_NOT_READ_COUNT:
			result = db.delete("pushes", BaseColumns._ID + "="
					+ segments.get(1), null);
			break;

		case PARTS_FOR_UPDATE:
			result = db.delete("parts", selection, selectionArgs);
			break;

		case PE_CONTACTS:
			result = db.delete("pe_contacts", selection,
					selectionArgs);
			break;

		case PE_CONTACTS_DETAIL:
			result = db.delete("pe_contacts_detail", selection,
					selectionArgs);
			break;

		case PE_SETTINGSS:
			result = db.delete("pe_settings", selection,
					selectionArgs);
			break;

		case PE_SETTINGSS_ACCOUNT:
			String setting = "account" + "=" + segments.get(1);
			String where = "";
			if (selection != null) {
				where += selection + " AND ";
			}

			where += setting;
			result = db.delete("pe_settings", where, selectionArgs);
			break;

		case PE_USER_ACTION:
			result = db.delete("pe_user_action", selection,
					selectionArgs);
			break;

		// The folder id comes from path index 2, and each matching message is removed with its
		// parts and files. The all-messages URI is notified even when nothing was deleted.
		case MESSAGES_ALL_FOLDER_NEW_MESSAGE:
			result = deleteMessagesInFolder(segments.get(2), selection,
					selectionArgs);
			notifyChange2(MailUris.messagesAllUri());
			break;
		case MESSAGES_ALL:
			result = deleteMessagesWhere(selection, selectionArgs);
			notifyChange2(MailUris.messagesAllUri());
			break;

		// The path id at index 1 is taken as the message id. The all-messages URI is notified
		// whatever the count.
		case MESSAGES_ALL_AID_MID:
			result = deleteMessage(segments.get(1), selection, selectionArgs);
			notifyChange2(MailUris.messagesAllUri());
			break;

		case PE_APPS_INFO:
			result = db.delete(APPS_INFO_TABLE, selection, selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("DELETE not supported for "
					+ uri);
		}
		if (result > 0)
			notifyChange2(uri);
		return result;

	}

	/**
	 * For each message in the folder, removes its part files, then its parts rows, then its
	 * attachment directory, and finally deletes all of the folder's messages in one statement. The
	 * message count is not returned; deleteFolder reports only the folder row.
	 */
	private void deleteFolderContents(SQLiteDatabase db, String accountId,
			String folderId) {
		String columns[];
		columns = new String[] { BaseColumns._ID };
		String selectionClause = "folder" + "=" + folderId;

		Cursor cursor = null;
		cursor = db.query("messages", columns, selectionClause,
				null, null, null, null);
		if (cursor != null) {

			while (cursor.moveToNext()) {
				// The messages cursor stays open while this loop deletes rows, but only parts rows
				// change inside it; the messages themselves are deleted after the loop.
				long messageId = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
				String parts_where_clause = "message" + "="
						+ messageId;
				String parts_columns[] = { "_data", "thumb_filename",
						"part_type" };
				Cursor parts_cursor = db.query("parts",
						parts_columns, parts_where_clause, null, null, null,
						null);
				if (parts_cursor != null) {
					while (parts_cursor.moveToNext()) {
						// try get part_type
						// just delete main body plain txt file
						final int partTypeIndex = parts_cursor
								.getColumnIndexOrThrow("part_type");
						if (parts_cursor.getInt(partTypeIndex) == 0) {
							String data_filename = parts_cursor.getString(0);
							String sd_filename = data_filename + ".plain";
							deleteFile(data_filename);
							deleteFile(sd_filename);
						}
						deleteFile(parts_cursor.getString(1));
					}
					parts_cursor.close();
				}
				db.delete("parts", parts_where_clause, null);

				deleteAttachmentFiles(getContext(), messageId);
			}
			cursor.close();
		}
		db.delete("messages", selectionClause, null);
	}

}
