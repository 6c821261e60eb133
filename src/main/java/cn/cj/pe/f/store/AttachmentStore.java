package cn.cj.pe.f.store;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.mail.MessageStore;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.pe.search.FolderIds;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.sync.LabeledStrings;
import cn.cj.pe.sync.MessageCallback;
import cn.cj.recipient.Account2;
import cn.cj.recipient.helper.CursorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The local store of one account: a SQLite database of folders, messages and attachments, with
 * the attachment files beside it. LocalStore.getInstance hands out the one store of an account.
 */
public class AttachmentStore extends MessageStore {
	/** Column 0 must hold the uid; MissingMessageFilter compares it with Message2.getUid. */
	static final String[] MESSAGE_ID_COLUMNS = { "uid" };
	static final String[] NO_ARGS = new String[0];

	private static final int DB_VERSION = 1;
	private static final String[] SCHEMA = {
			"CREATE TABLE folders (id INTEGER PRIMARY KEY, name TEXT UNIQUE, last_updated INTEGER DEFAULT 0,"
					+ " visible_limit INTEGER, status TEXT, push_state TEXT, display_class TEXT, message_count INTEGER DEFAULT 0)",
			"CREATE TABLE messages (id INTEGER PRIMARY KEY, folder_id INTEGER, uid TEXT, deleted INTEGER DEFAULT 0,"
					+ " empty INTEGER DEFAULT 0, subject TEXT, date INTEGER, internal_date INTEGER, sender_list TEXT, address TEXT,"
					+ " to_list TEXT, cc_list TEXT, bcc_list TEXT, reply_to_list TEXT, message_id TEXT, root INTEGER, headers TEXT,"
					+ " html_content TEXT, text_content TEXT, preview TEXT, mime_type TEXT, size INTEGER DEFAULT 0,"
					+ " attachment_count INTEGER DEFAULT 0, rel_attachment_count INTEGER DEFAULT 0, read INTEGER DEFAULT 0,"
					+ " flagged INTEGER DEFAULT 0, answered INTEGER DEFAULT 0, forwarded INTEGER DEFAULT 0, flags TEXT, xrm_flags TEXT)",
			"CREATE INDEX msg_uid ON messages (uid, folder_id)",
			"CREATE INDEX msg_root ON messages (root)",
			"CREATE TABLE attachments (id INTEGER PRIMARY KEY, message_id INTEGER, store_data TEXT, content_uri TEXT,"
					+ " size INTEGER, name TEXT, mime_type TEXT, content_id TEXT, content_disposition TEXT, message_date INTEGER,"
					+ " source_id INTEGER, source_uuid TEXT, account_uuid TEXT, folder_id INTEGER, lastmodify_date INTEGER)",
			"CREATE TABLE pending_commands (id INTEGER PRIMARY KEY, command TEXT, arguments TEXT)" };

	final Application context;
	final Account2 account;
	final String uuid;
	/** The name AttachmentStorage resolves to the database file. */
	final String dbFile;
	private final ReadWriteLockPair lock = new ReadWriteLockPair();
	private final SQLiteDatabase database;

	protected AttachmentStore(Account2 account, Application context) {
		this.context = context;
		this.account = account;
		this.uuid = account.getUuid();
		this.dbFile = uuid;
		File file = AttachmentStorage.getInstance(context).resolveFile(dbFile);
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (database.getVersion() < DB_VERSION) {
			database.beginTransaction();
			try {
				for (String sql : SCHEMA) database.execSQL(sql);
				database.setVersion(DB_VERSION);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Closes the database, then deletes it with the attachment files.
	 */
	protected void delete() {
		database.close();
		AttachmentStorage storage = AttachmentStorage.getInstance(context);
		SQLiteDatabase.deleteDatabase(storage.resolveFile(dbFile));
		for (File dir : new File[] { storage.getAttachmentDirectory(uuid), storage.getTempDirectory(uuid) }) {
			File[] files = dir.listFiles();
			if (files != null) for (File f : files) f.delete();
			dir.delete();
		}
	}

	public Account2 getAccount() { return account; }

	/**
	 * Runs the operation on the database, in a transaction when asked. A StoreException it throws
	 * comes out as the MessagingException it carries.
	 */
	public Object execute(boolean transactional, DbOperation operation) throws MessagingException {
		lock.readLock.lock();
		try {
			if (transactional) database.beginTransaction();
			try {
				Object result = operation.execute(database);
				if (transactional) database.setTransactionSuccessful();
				return result;
			} finally {
				if (transactional) database.endTransaction();
			}
		} catch (StoreException e) {
			Throwable cause = e.getCause();
			if (cause instanceof MessagingException) throw (MessagingException) cause;
			throw new MessagingException(String.valueOf(cause.getMessage()), cause);
		} finally {
			lock.readLock.unlock();
		}
	}

	/** Tells the message lists of the account that its messages changed. */
	void notifyChange() {
		EmailProvider.notifyChange(context, uuid);
	}

	boolean hasColumn(String table, String column) {
		Cursor c = database.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (c.moveToNext()) {
				if (column.equals(c.getString(c.getColumnIndex("name")))) return true;
			}
			return false;
		} finally {
			CursorUtils.close(c);
		}
	}

	@Override
	public LocalFolder getFolder(String name) {
		return new LocalFolder(this, name);
	}

	public LocalFolder getLocalFolder(String name) { return getFolder(name); }

	/** The folder of that row id, or null. */
	public LocalFolder getFolderById(final long id) throws MessagingException {
		String name = (String) execute(false, new FolderNameQuery(this, Long.toString(id)));
		return name == null ? null : getFolder(name);
	}

	@Override
	public List<LocalFolder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
		List<LocalFolder> folders = new ArrayList<LocalFolder>();
		for (String name : queryStrings("SELECT name FROM folders ORDER BY name", NO_ARGS)) folders.add(getFolder(name));
		return folders;
	}

	/**
	 * Adds the folders that are not stored yet, each showing up to visibleLimit messages.
	 */
	public void createFolders(final List<LocalFolder> folders, final int visibleLimit) throws MessagingException {
		execute(true, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				for (LocalFolder folder : folders) {
					ContentValues cv = new ContentValues();
					cv.put("name", folder.getName());
					cv.put("visible_limit", visibleLimit);
					db.insertWithOnConflict("folders", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
				}
				return null;
			}
		});
	}

	/** Bytes used by the database and the attachment files. */
	public long getSize() throws MessagingException {
		AttachmentStorage storage = AttachmentStorage.getInstance(context);
		return (Long) execute(false, new CacheSizeQuery(this, storage.getAttachmentDirectory(uuid), storage.getTempDirectory(uuid), storage));
	}

	/** Frees the space of deleted rows. */
	public void compact() throws MessagingException {
		execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				db.execSQL("VACUUM");
				return null;
			}
		});
	}

	List<String> queryStrings(final String sql, final String[] args) throws MessagingException {
		@SuppressWarnings("unchecked")
		List<String> result = (List<String>) execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				List<String> values = new ArrayList<String>();
				Cursor c = db.rawQuery(sql, args);
				try {
					while (c.moveToNext()) values.add(c.getString(0));
				} finally {
					CursorUtils.close(c);
				}
				return values;
			}
		});
		return result;
	}

	// messages across folders

	/**
	 * The stored messages with those row ids, or with all messages of their threads, each loaded
	 * with its folder.
	 */
	public List<LoadedMessage> getMessagesById(Collection<Long> ids, boolean wholeThreads) throws MessagingException {
		if (ids.isEmpty()) return new ArrayList<LoadedMessage>();
		StringBuilder in = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Long id : ids) {
			in.append(in.length() == 0 ? "?" : ",?");
			args.add(Long.toString(id));
		}
		String where = wholeThreads ? "root IN (SELECT root FROM messages WHERE id IN (" + in + "))" : "id IN (" + in + ")";
		return loadWhere(where, args.toArray(NO_ARGS));
	}

	/**
	 * The stored messages that match the search, in the accounts it covers.
	 */
	public void searchForMessages(MessageCallback callback, LocalSearch search) throws MessagingException {
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		FolderIds.buildWhereClause(account, search.getRootNode(), where, args);
		for (LoadedMessage message : loadWhere(where.toString(), args.toArray(NO_ARGS))) callback.onMessage(message);
	}

	// where may use the messages' columns and the folder's "name"
	private List<LoadedMessage> loadWhere(String where, String[] args) throws MessagingException {
		Map<String, List<String>> idsByFolder = new LinkedHashMap<String, List<String>>();
		Cursor c = null;
		lock.readLock.lock();
		try {
			c = database.rawQuery("SELECT id, name FROM (SELECT messages.*, folders.name AS name FROM messages JOIN folders"
					+ " ON messages.folder_id = folders.id WHERE messages.deleted = 0) WHERE " + where + " ORDER BY date DESC", args);
			while (c.moveToNext()) {
				if (!idsByFolder.containsKey(c.getString(1))) idsByFolder.put(c.getString(1), new ArrayList<String>());
				idsByFolder.get(c.getString(1)).add(c.getString(0));
			}
		} finally {
			CursorUtils.close(c);
			lock.readLock.unlock();
		}
		List<LoadedMessage> messages = new ArrayList<LoadedMessage>();
		for (Map.Entry<String, List<String>> e : idsByFolder.entrySet()) {
			String marks = TextUtils.join(",", Collections.nCopies(e.getValue().size(), "?"));
			messages.addAll(getFolder(e.getKey()).loadMessages("id IN (" + marks + ")", e.getValue().toArray(NO_ARGS)));
		}
		return messages;
	}

	/** The total size of the attachments of the message of that row id. */
	public long getAttachmentsSize(int messageId) throws MessagingException {
		List<String> sum = queryStrings("SELECT SUM(size) FROM attachments WHERE message_id = ?", new String[] { Integer.toString(messageId) });
		return sum.get(0) == null ? 0 : Long.parseLong(sum.get(0));
	}

	// pending commands: changes still to be made on the server

	public void addPendingCommand(final LabeledStrings command) throws MessagingException {
		execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("command", command.label);
				cv.put("arguments", new JSONArray(Arrays.asList(command.values)).toString());
				return db.insert("pending_commands", null, cv);
			}
		});
	}

	/** The pending commands by row id, oldest first. */
	@SuppressWarnings("unchecked")
	public Map<Long, LabeledStrings> getPendingCommands() throws MessagingException {
		return (Map<Long, LabeledStrings>) execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				Map<Long, LabeledStrings> commands = new LinkedHashMap<Long, LabeledStrings>();
				Cursor c = db.rawQuery("SELECT id, command, arguments FROM pending_commands ORDER BY id", NO_ARGS);
				try {
					while (c.moveToNext()) {
						LabeledStrings command = new LabeledStrings();
						command.label = c.getString(1);
						JSONArray values = new JSONArray(c.getString(2));
						command.values = new String[values.length()];
						for (int i = 0; i < values.length(); i++) command.values[i] = values.isNull(i) ? null : values.getString(i);
						commands.put(c.getLong(0), command);
					}
				} catch (JSONException e) {
					throw new StoreException(e);
				} finally {
					CursorUtils.close(c);
				}
				return commands;
			}
		});
	}

	public void removePendingCommand(final long id) throws MessagingException {
		execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				return db.delete("pending_commands", "id = ?", new String[] { Long.toString(id) });
			}
		});
	}

	// attachments

	static AttachmentInfo2 readAttachment(AttachmentStore owner, Cursor c) {
		AttachmentInfo2 info = new AttachmentInfo2();
		info.type = c.getInt(c.getColumnIndex("id"));
		info.status = c.getInt(c.getColumnIndex("message_id"));
		info.mailId = c.isNull(c.getColumnIndex("message_id")) ? null : c.getString(c.getColumnIndex("message_id"));
		info.name = c.getString(c.getColumnIndex("name"));
		info.path = c.getString(c.getColumnIndex("content_uri"));
		info.size = c.getLong(c.getColumnIndex("size"));
		info.position = (int) info.size;
		long sourceId = c.getLong(c.getColumnIndex("source_id"));
		info.fileId = String.valueOf(sourceId > 0 ? sourceId : info.type);
		String accountUuid = c.getString(c.getColumnIndex("account_uuid"));
		info.accountName = TextUtils.isEmpty(accountUuid) ? owner.uuid : accountUuid;
		long touched = c.getLong(c.getColumnIndex("lastmodify_date"));
		info.downloaded = touched > 0 ? touched : c.getLong(c.getColumnIndex("message_date"));
		return info;
	}

	/**
	 * The attachment of that id, also matching the extra selection when one is given; null when
	 * there is none.
	 */
	public AttachmentInfo2 getAttachmentInfo(String id, String selection, String[] selectionArgs) throws MessagingException {
		List<String> args = new ArrayList<String>();
		args.add(id);
		if (selectionArgs != null) for (String a : selectionArgs) args.add(a);
		String where = "id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		@SuppressWarnings("unchecked")
		List<AttachmentInfo2> list = (List<AttachmentInfo2>) execute(false, new AttachmentListQuery(this, where, args.toArray(NO_ARGS), null));
		return list.isEmpty() ? null : list.get(0);
	}

	public AttachmentInfo2 queryAttachment(String id, String selection, String[] selectionArgs) throws MessagingException {
		return getAttachmentInfo(id, selection, selectionArgs);
	}

	/**
	 * The inbox's attachments: base query, the generated WHERE with the extra filter, order and
	 * limit. Null when there is no inbox.
	 */
	@SuppressWarnings("unchecked")
	public List<AttachmentInfo2> queryAttachments(String baseQuery, String filter, String order, String limit) throws MessagingException {
		return (List<AttachmentInfo2>) execute(false, new FolderAttachmentQuery(this, filter, baseQuery, order, limit));
	}

	/** As queryAttachments, but only attachments that are stored and belong to a mail. */
	@SuppressWarnings("unchecked")
	public List<AttachmentInfo2> queryMessageAttachments(String baseQuery, String filter, String order, String limit) throws MessagingException {
		return (List<AttachmentInfo2>) execute(false, new FolderAttachmentWithUriQuery(this, filter, baseQuery, order, limit));
	}

	/** All of the inbox's attachments, as on the server. */
	public List<AttachmentInfo2> queryAttachmentsFor139(String baseQuery, String filter, String order, String limit) throws MessagingException {
		return queryAttachments(baseQuery, filter, order, limit);
	}

	/** The inbox's attachments that are stored here. */
	public List<AttachmentInfo2> queryAttachmentsLocal(String baseQuery, String filter, String order, String limit) throws MessagingException {
		return queryMessageAttachments(baseQuery, filter, order, limit);
	}

	public List<AttachmentInfo2> queryFor139(String baseQuery, String filter, String order, String limit) throws MessagingException {
		return queryAttachments(baseQuery, filter, order, limit);
	}

	public List<AttachmentInfo2> queryForOther(String baseQuery, String filter, String order, String limit) throws MessagingException {
		return queryMessageAttachments(baseQuery, filter, order, limit);
	}

	/**
	 * Deletes the stored file of the attachment; it is downloaded again when next opened.
	 */
	public void removeAttachment(final String id) throws MessagingException {
		for (File dir : new File[] { AttachmentStorage.getInstance(context).getAttachmentDirectory(uuid), AttachmentStorage.getInstance(context).getTempDirectory(uuid) }) {
			File[] files = dir.listFiles();
			if (files != null) for (File f : files) if (f.getName().startsWith(id + "_")) f.delete();
		}
		execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.putNull("content_uri");
				return db.update("attachments", cv, "id = ?", new String[] { id });
			}
		});
	}

	/** Records that the attachment was used now; its list date is this time. */
	public int updateAttachmentState(String id) throws MessagingException {
		return (Integer) execute(false, new AttachmentTouchUpdate(this, id));
	}

	public int markDownloadStarted(String id) throws MessagingException { return updateAttachmentState(id); }

	public int markAttachmentAccessed(String id) throws MessagingException { return updateAttachmentState(id); }

	/** Stores where the attachment's file is and its size. */
	public void updateAttachment(final int id, final String contentUri, final int size) throws MessagingException {
		execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("content_uri", contentUri);
				cv.put("size", size);
				return db.update("attachments", cv, "id = ?", new String[] { Integer.toString(id) });
			}
		});
	}

	/** The uid of the message of that row id. */
	public String getMessageUid(String messageId) throws MessagingException {
		return (String) execute(false, new MessageUidQuery(this, messageId));
	}

	public String getServerId(String messageId) throws MessagingException { return getMessageUid(messageId); }

	public String getMailId(String messageId) throws MessagingException { return getMessageUid(messageId); }

	public String getRemoteUid(int messageId) throws MessagingException { return getMessageUid(Integer.toString(messageId)); }

	public String getMailPath(int messageId) throws MessagingException { return getRemoteUid(messageId); }

	/** The folder row id of the message of that row id. */
	public String getFolderId(String messageId) throws MessagingException {
		return (String) execute(false, new MessageFolderIdQuery(this, messageId));
	}

	/** The folder name of the message of that row id. */
	public String getFolderName(String messageId) throws MessagingException {
		String folderId = getFolderId(messageId);
		return folderId == null ? null : (String) execute(false, new FolderNameQuery(this, folderId));
	}

	public String getMessageFolder(String messageId) throws MessagingException { return getFolderName(messageId); }

	/** The row id of the message holding the attachment of that id, or -1. */
	public int findMessageId(int attachmentId) throws MessagingException {
		List<String> ids = queryStrings("SELECT message_id FROM attachments WHERE id = ?", new String[] { Integer.toString(attachmentId) });
		return ids.isEmpty() || ids.get(0) == null ? -1 : Integer.parseInt(ids.get(0));
	}
}
