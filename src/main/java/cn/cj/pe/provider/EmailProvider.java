/*
 * Answers read-only queries on an account's local message store by wrapping MESSAGES, which joins
 * messages to their folders and drops empty and deleted rows, in one SQL statement. query parses
 * the URI, turns the projection into select expressions, adds a thread filter or a grouping by
 * root, appends the caller's selection and sort order, then runs the statement through the
 * account's local store. Each cursor is registered on the account URI, so notifyChange on it tells
 * open cursors to requery. Writes are refused.
 */
package cn.cj.pe.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.f.store.DbOperation;
import cn.cj.pe.mail.MessagingException;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The message lists of the local stores, read only:
 * content://cn.cj.recipient.provider.email/account/<uuid>/messages, .../messages/threaded (one row
 * per thread: its newest message and thread_count) and .../thread/<root id>. Columns are those of
 * the messages table plus the folder's "name", "account_uuid", "thread_count" and "_id".
 */
public class EmailProvider extends ContentProvider {
	public static final String AUTHORITY = "cn.cj.recipient.provider.email";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * An unset empty flag counts as not empty; only an explicit 1 hides the row.
	 */
	private static final String MESSAGES = "SELECT messages.*, folders.name AS name FROM messages JOIN folders"
			+ " ON messages.folder_id = folders.id WHERE (messages.empty IS NULL OR messages.empty != 1) AND messages.deleted = 0";

	/** The URI whose observers hear of every change to the account's messages. */
	public static Uri getAccountUri(String accountUuid) {
		return Uri.withAppendedPath(CONTENT_URI, "account/" + accountUuid);
	}

	public static void notifyChange(Context context, String accountUuid) {
		context.getContentResolver().notifyChange(getAccountUri(accountUuid), null);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		// Segments are "account", uuid, kind and an optional fourth; account/abc/thread/17 gives
		// uuid abc, kind thread and root 17.
		if (segments.size() < 3 || !segments.get(0).equals("account")) throw new IllegalArgumentException("Unknown URI " + uri);
		final String uuid = segments.get(1);
		String kind = segments.get(2);
		// Grouping applies only to messages/threaded; any other fourth segment after messages is
		// ignored.
		boolean threaded = kind.equals("messages") && segments.size() > 3 && segments.get(3).equals("threaded");
		// Arguments must follow the order of the ? placeholders in the final text, so they are
		// added as the SQL grows: account_uuid placeholders in the select list, then the thread
		// root, then the selection's own arguments.
		final List<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT ");
		String[] columns = projection != null ? projection : new String[] { "*" };
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) sql.append(", ");
			String column = columns[i];
			if (column.equals("account_uuid")) {
				// The uuid is bound as an argument, not written into the SQL text.
				sql.append("? AS account_uuid");
				args.add(uuid);
			} else if (column.equals("thread_count")) {
				// In a grouped query COUNT(*) counts the messages of each root; otherwise every
				// row is a thread of one.
				sql.append(threaded ? "COUNT(*)" : "1").append(" AS thread_count");
			} else {
				sql.append(column);
			}
		}
		// Every row gets _id from the message id, even with the "*" projection, since Android
		// cursor adapters look for that column.
		sql.append(", id AS _id");
		// In SQLite, bare columns of a group that uses a single MAX come from the row holding the
		// maximum, so each thread row shows its newest message.
		if (threaded) sql.append(", MAX(date) AS newest_date");
		sql.append(" FROM (").append(MESSAGES).append(")");
		List<String> where = new ArrayList<String>();
		if (kind.equals("thread")) {
			where.add("root = ?");
			args.add(segments.get(3));
		} else if (!kind.equals("messages")) {
			// Any kind other than messages or thread is rejected.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (!TextUtils.isEmpty(selection)) {
			where.add("(" + selection + ")");
			if (selectionArgs != null) for (String a : selectionArgs) args.add(a);
		}
		if (!where.isEmpty()) sql.append(" WHERE ").append(TextUtils.join(" AND ", where));
		// GROUP BY follows WHERE, so the filters act on single messages before they are grouped;
		// the sort order is added as given.
		if (threaded) sql.append(" GROUP BY root");
		if (!TextUtils.isEmpty(sortOrder)) sql.append(" ORDER BY ").append(sortOrder);

		Account2 account = AccountManager.getInstance(getContext()).getAccount(uuid);
		// An unknown account uuid gives null, not an error.
		if (account == null) return null;
		final String query = sql.toString();
		try {
			Cursor cursor = (Cursor) account.getLocalStore().execute(false, new DbOperation() {
				@Override
				public Object execute(SQLiteDatabase db) {
					return db.rawQuery(query, args.toArray(new String[0]));
				}
			});
			// Ties the cursor to the URI notifyChange signals, so changes to the account's
			// messages reach it.
			cursor.setNotificationUri(getContext().getContentResolver(), getAccountUri(uuid));
			return cursor;
		} catch (MessagingException e) {
			// A failing store gives null, like an unknown account.
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.cn.cj.recipient.message";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Messages are stored by the local store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Messages are stored by the local store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Messages are stored by the local store");
	}
}
