/*
 * Keeps one mail folder in the local store's database. The folder is a row of the folders table:
 * folderId is -1 until open finds or inserts that row, and most methods open first so that the id
 * is set. Messages are rows of the messages table; storeMessage splits a MIME message into columns
 * and attachment rows, and loadMessages reads rows back as LoadedMessage objects. All database
 * work runs as a DbOperation through the AttachmentStore, and writes that change messages are
 * followed by notifyChange. Counting folders get their counts and WHERE clause from
 * CountFilteredMessages instead of the folder row.
 */
package cn.cj.pe.f.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.FetchItem;
import cn.cj.pe.mail.FetchProfile;
import cn.cj.pe.mail.FolderClass;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.sync.MessageCallback;
import cn.cj.recipient.Account2;
import cn.cj.recipient.helper.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


/**
 * A folder of the local store. Opening it finds, or adds, its row; the counting folders "read",
 * "flag", "vip", "alarm", "Subscription" and "xrm_<label>" count by their search instead.
 */
public class LocalFolder extends DownloadRequest2 {
	/**
	 * The columns LoadedMessage's constructor reads by name; a column it reads must stay in this
	 * list.
	 */
	static final String MESSAGE_COLUMNS = "id, uid, folder_id, deleted, subject, date, internal_date, headers, size,"
			+ " attachment_count, read, flagged, answered, forwarded, flags, xrm_flags, preview";
	private static final int PREVIEW_LENGTH = 200;

	final AttachmentStore attachmentStore;
	final Account2 account;
	final String searchType;
	private final String name;
	long folderId = -1;

	LocalFolder(AttachmentStore store, String name) {
		this.attachmentStore = store;
		this.account = store.account;
		this.name = name;
		// Any name containing "xrm_" counts as a label folder, not only names starting with it.
		boolean counting = name.equals("read") || name.equals("flag") || name.equals("vip") || name.equals("alarm")
				|| name.equals("Subscription") || name.contains("xrm_");
		this.searchType = counting ? name : null;
	}

	@Override
	public String getName() { return name; }

	@Override
	public Account2 getAccount() { return account; }

	public long getId() { return folderId; }

	@Override
	public void open(int mode) throws MessagingException {
		// Already open: the cached id is kept and no query runs.
		if (folderId != -1) return;
		folderId = (Long) attachmentStore.execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				Cursor c = db.rawQuery("SELECT id FROM folders WHERE name = ?", new String[] { name });
				try {
					if (c.moveToFirst()) return c.getLong(0);
				} finally {
					CursorUtils.close(c);
				}
				ContentValues cv = new ContentValues();
				cv.put("name", name);
				// A folder seen for the first time gets a row. If insert returns -1, the folder
				// stays unopened and the next open tries again.
				return db.insert("folders", null, cv);
			}
		});
	}

	@Override
	public void close() {
		// Only forgets the id; the row stays, and the next open looks it up again.
		folderId = -1;
	}

	@Override
	public boolean isOpen() { return folderId != -1; }

	@Override
	public boolean exists() throws MessagingException {
		// Unlike open, this only looks and never adds a row.
		return !attachmentStore.queryStrings("SELECT id FROM folders WHERE name = ?", new String[] { name }).isEmpty();
	}

	private String folderValue(String column) throws MessagingException {
		// Opening first makes sure folderId names an existing row, adding one if needed.
		open(OPEN_MODE_RW);
		List<String> values = attachmentStore.queryStrings("SELECT " + column + " FROM folders WHERE id = ?", new String[] { Long.toString(folderId) });
		return values.isEmpty() ? null : values.get(0);
	}

	private void setFolderValue(final String column, final Object value) throws MessagingException {
		open(OPEN_MODE_RW);
		attachmentStore.execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				// A Long is stored as a number, null as SQL NULL, anything else as its text.
				if (value == null) cv.putNull(column);
				else if (value instanceof Long) cv.put(column, (Long) value);
				else cv.put(column, value.toString());
				return db.update("folders", cv, "id = ?", new String[] { Long.toString(folderId) });
			}
		});
	}

	@Override
	public int getMessageCount() throws MessagingException {
		// Both operations are expected to return an Integer, which the cast relies on.
		return (Integer) attachmentStore.execute(false, searchType != null ? new CountFilteredMessages(this) : new MessageCountQuery(this));
	}

	/** Records a message count in the folder's row. */
	public void setMessageCount(int count) throws MessagingException {
		setFolderValue("message_count", (long) count);
	}

	/** A counting folder's search as a WHERE clause over messages, its arguments added to the empty args; null for others. */
	public String getSearchWhere(List<String> args) {
		// The caller passes an empty list, which where fills with the clause's arguments in
		// placeholder order.
		return searchType == null ? null : new CountFilteredMessages(this).where(args);
	}

	@Override
	public int getUnreadMessageCount() throws MessagingException {
		// A counting folder reports its whole search count as its unread count.
		if (searchType != null) return getMessageCount();
		open(OPEN_MODE_RW);
		// A NULL empty column counts as not empty; COUNT always yields one row, so get(0) exists.
		return Integer.parseInt(attachmentStore.queryStrings("SELECT COUNT(id) FROM messages WHERE (empty IS NULL OR empty != 1)"
				+ " AND deleted = 0 AND read = 0 AND folder_id = ?", new String[] { Long.toString(folderId) }).get(0));
	}

	@Override
	public long getLastChecked() {
		try {
			String value = folderValue("last_updated");
			// The time is kept as text in the row and parsed back; a folder never checked, or a
			// failed read, gives 0.
			return value == null ? 0 : Long.parseLong(value);
		} catch (MessagingException e) {
			return 0;
		}
	}

	@Override
	public long getLastUpdate() { return getLastChecked(); }

	public void setLastChecked(long time) throws MessagingException {
		setFolderValue("last_updated", time);
	}

	public void setStatus(String status) throws MessagingException {
		setFolderValue("status", status);
	}

	/** What the last sync of the folder left to start from, e.g. a push state. */
	public String getSyncState() throws MessagingException { return folderValue("push_state"); }

	public void setSyncState(String state) throws MessagingException {
		setFolderValue("push_state", state);
	}

	/** The preview of the newest message. */
	@Override
	public String getPreview() {
		try {
			open(OPEN_MODE_RW);
			// The newest message is taken by date, not by internal date, and deleted rows are
			// skipped.
			List<String> values = attachmentStore.queryStrings("SELECT preview FROM messages WHERE folder_id = ? AND deleted = 0"
					+ " ORDER BY date DESC LIMIT 1", new String[] { Long.toString(folderId) });
			return values.isEmpty() ? null : values.get(0);
		} catch (MessagingException e) {
			return null;
		}
	}

	/** As stored for the folder; the inbox is first class unless set otherwise. */
	@Override
	public FolderClass getDisplayClass() {
		try {
			String value = folderValue("display_class");
			// The stored text must be a FolderClass constant name for valueOf to succeed.
			if (value != null) return FolderClass.valueOf(value);
		} catch (MessagingException e) {
			// fall back to the default class
		}
		// Only the name "INBOX" in exactly that case gets first class by default.
		return "INBOX".equals(name) ? FolderClass.FIRST_CLASS : FolderClass.NO_CLASS;
	}

	// messages

	List<LoadedMessage> loadMessages(final String where, final String[] args) throws MessagingException {
		open(OPEN_MODE_RW);
		@SuppressWarnings("unchecked")
		List<LoadedMessage> messages = (List<LoadedMessage>) attachmentStore.execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				List<LoadedMessage> list = new ArrayList<LoadedMessage>();
				// The folder id fills the first placeholder and the caller's arguments follow it,
				// so a where clause must use its placeholders in the order of args, e.g. "uid = ?"
				// with {"42"} gives {folderId, "42"}. Rows are sorted newest first.
				Cursor c = db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE folder_id = ? AND deleted = 0"
						+ (where == null ? "" : " AND " + where) + " ORDER BY date DESC", concat(Long.toString(folderId), args));
				try {
					while (c.moveToNext()) list.add(new LoadedMessage(LocalFolder.this, c));
				} finally {
					CursorUtils.close(c);
				}
				return list;
			}
		});
		return messages;
	}

	private static String[] concat(String first, String[] rest) {
		// E.g. "7" and {"a", "b"} give {"7", "a", "b"}; an empty rest gives {"7"}.
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	@Override
	public Message2[] getMessages(MessageCallback callback) throws MessagingException {
		List<LoadedMessage> messages = loadMessages(null, AttachmentStore.NO_ARGS);
		// The callback is called only after all rows have been read, once per message, newest
		// first.
		if (callback != null) for (LoadedMessage m : messages) callback.onMessage(m);
		return messages.toArray(new Message2[0]);
	}

	@Override
	public LoadedMessage getMessage(String uid) throws MessagingException {
		List<LoadedMessage> messages = loadMessages("uid = ?", new String[] { uid });
		// If several rows share the uid, the newest is returned; storeMessage replaces by uid, so
		// normally there is one.
		return messages.isEmpty() ? null : messages.get(0);
	}

	public LoadedMessage getLocalMessage(String uid) throws MessagingException { return getMessage(uid); }

	/** The messages of the list whose uid has no row in this folder yet. */
	@SuppressWarnings("unchecked")
	public List<Message2> getMissingMessages(List<? extends Message2> messages) throws MessagingException {
		return (List<Message2>) attachmentStore.execute(false, new MissingMessageFilter(this, messages));
	}

	@Override
	public void fetch(Message2[] messages, FetchProfile profile, MessageCallback callback) throws MessagingException {
		// Only a profile that asks for the body or structure loads it, and only for messages of
		// this store; any other message goes to the callback unchanged.
		boolean body = profile.contains(FetchItem.BODY) || profile.contains(FetchItem.BODY_SANE) || profile.contains(FetchItem.STRUCTURE);
		for (Message2 message : messages) {
			if (body && message instanceof LoadedMessage) ((LoadedMessage) message).loadBody();
			if (callback != null) callback.onMessage(message);
		}
	}

	@Override
	public void setFlags(Message2[] messages, MessageFlag[] flags, boolean value) throws MessagingException {
		attachmentStore.execute(true, new SetFlags(this, messages, flags, value));
		attachmentStore.notifyChange();
	}

	/** Sets or clears the flags on every message of the folder. */
	public void setFlags(MessageFlag[] flags, boolean value) throws MessagingException {
		// getMessages skips rows marked deleted, so those keep their flags.
		setFlags(getMessages(null), flags, value);
	}

	@Override
	public void appendMessages(Message2[] messages) throws MessagingException {
		for (Message2 message : messages) storeMessage(message);
	}

	public void addMessages(Message2[] messages) throws MessagingException {
		appendMessages(messages);
	}

	/**
	 * Stores a downloaded message, runs the progress task, and returns the stored copy.
	 */
	public Message2 storeSmallMessage(Message2 message, Runnable progress) throws MessagingException {
		LoadedMessage stored = storeMessage(message);
		if (progress != null) progress.run();
		return stored;
	}

	/**
	 * Stores the message in this folder, replacing a stored one of the same uid: the envelope,
	 * the flags, its text as text and HTML, and its other parts as attachments.
	 */
	public LoadedMessage storeMessage(final Message2 message) throws MessagingException {
		open(OPEN_MODE_RW);
		// A message without a uid gets a unique local one from the clock's nanoseconds.
		final String uid = message.getUid() != null ? message.getUid() : "local:" + System.nanoTime();
		final List<MailItem> attachments = new ArrayList<MailItem>();
		// Splitting the message into columns happens before the database step; it also fills
		// attachments with the parts that are not inline text.
		final ContentValues cv = messageValues(message, attachments);
		cv.put("uid", uid);
		long id = (Long) attachmentStore.execute(true, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				// Any stored message with the same uid in this folder is removed with its
				// attachments, so storing twice leaves one row.
				Cursor c = db.rawQuery("SELECT id FROM messages WHERE folder_id = ? AND uid = ?", new String[] { Long.toString(folderId), uid });
				try {
					while (c.moveToNext()) destroy(db, c.getLong(0));
				} finally {
					CursorUtils.close(c);
				}
				long id = db.insert("messages", null, cv);
				for (MailItem part : attachments) {
					// Each attachment is saved under the new row id and the message's date.
					new SaveAttachment(LocalFolder.this, true, part, id, cv.getAsLong("date")).execute(db);
				}
				ContentValues root = new ContentValues();
				// The root is worked out after the insert; the new row has no root yet, so
				// findRoot cannot match the message to itself.
				root.put("root", findRoot(db, message, id));
				db.update("messages", root, "id = ?", new String[] { Long.toString(id) });
				return id;
			}
		});
		attachmentStore.notifyChange();
		// The row is read back so the caller gets a LoadedMessage with its id and stored columns.
		List<LoadedMessage> stored = loadMessages("id = ?", new String[] { Long.toString(id) });
		return stored.get(0);
	}

	/** The thread root of the message it replies to or references, else the message itself. */
	private static long findRoot(SQLiteDatabase db, Message2 message, long id) {
		List<String> refs = new ArrayList<String>();
		Collections.addAll(refs, message.getHeaders("In-Reply-To"));
		// In-Reply-To values are tried first, then every id of each References header, split at
		// whitespace: "<a> <b>" gives "<a>" and then "<b>".
		for (String r : message.getReferences()) Collections.addAll(refs, r.trim().split("\\s+"));
		for (String ref : refs) {
			Cursor c = db.rawQuery("SELECT root FROM messages WHERE message_id = ? AND root IS NOT NULL", new String[] { ref.trim() });
			try {
				// The first referenced message already stored with a root decides the thread.
				if (c.moveToFirst()) return c.getLong(0);
			} finally {
				CursorUtils.close(c);
			}
		}
		// No stored reference: the message starts a thread of its own.
		return id;
	}

	private ContentValues messageValues(Message2 message, List<MailItem> attachments) throws MessagingException {
		String html = null;
		String text = null;
		for (MailItem part : AttachmentNameUtils.findParts(message)) {
			String disposition = AttachmentNameUtils.getHeaderValue(part.getContentDisposition());
			boolean named = AttachmentNameUtils.getParameter(part.getContentType(), "name") != null
					|| AttachmentNameUtils.getParameter(part.getContentDisposition(), "filename") != null;
			// A part counts as inline text when its body is a TextBody, it has no name or
			// filename, and its disposition is not attachment.
			boolean inlineText = part.getBody() instanceof TextBody && !named && !"attachment".equalsIgnoreCase(disposition);
			// Only the first inline HTML part and the first other inline text part are kept; a
			// later inline text part of a kind already found matches no branch and is stored
			// nowhere.
			if (inlineText && html == null && part.isMimeType("text/html")) {
				html = ((TextBody) part.getBody()).getText();
			} else if (inlineText && text == null && !part.isMimeType("text/html")) {
				text = ((TextBody) part.getBody()).getText();
			} else if (!inlineText && part.getBody() != null) {
				attachments.add(part);
			}
		}
		// Each missing form is derived from the other: HTML is turned into text, and text is
		// escaped with line breaks as <br>, e.g. "a<b\nc" gives
		// "<html><body>a&lt;b<br>c</body></html>".
		if (text == null && html != null) text = CursorUtils.htmlToText(html);
		if (html == null && text != null) html = "<html><body>" + TextUtils.htmlEncode(text).replace("\n", "<br>") + "</body></html>";

		ContentValues cv = new ContentValues();
		cv.put("folder_id", folderId);
		cv.put("subject", message.getSubject());
		Date sent = message.getSentDate();
		Date received = message.getInternalDate();
		// The sent date is preferred, then the internal date, then the current time, so date is
		// never empty.
		long date = sent != null ? sent.getTime() : received != null ? received.getTime() : System.currentTimeMillis();
		cv.put("date", date);
		cv.put("internal_date", received != null ? received.getTime() : date);
		Address[] from = message.getFrom();
		cv.put("sender_list", Address.toString(from));
		cv.put("address", from.length > 0 ? from[0].getAddress() : null);
		cv.put("to_list", Address.toString(message.getRecipients(RecipientType.TO)));
		cv.put("cc_list", Address.toString(message.getRecipients(RecipientType.CC)));
		cv.put("bcc_list", Address.toString(message.getRecipients(RecipientType.BCC)));
		cv.put("reply_to_list", Address.toString(message.getReplyTo()));
		String messageId = message.getMessageId();
		// The Message-ID is trimmed so findRoot's trimmed references can match it.
		cv.put("message_id", messageId == null ? null : messageId.trim());
		cv.put("headers", headerText(message));
		cv.put("html_content", html);
		cv.put("text_content", text);
		// A message with no text gets an empty preview rather than null.
		cv.put("preview", text == null ? "" : preview(text));
		cv.put("mime_type", message.getMimeType());
		cv.put("size", message.getSize());
		cv.put("attachment_count", attachments.size());
		cv.put("xrm_flags", message.getLabelIds());
		flagValues(cv, message.getFlags());
		return cv;
	}

	static String preview(String text) {
		// Whitespace runs become one space and the ends are trimmed before cutting to 200
		// characters, e.g. "Hi\n\n  there" gives "Hi there".
		String collapsed = text.replaceAll("\\s+", " ").trim();
		return collapsed.length() > PREVIEW_LENGTH ? collapsed.substring(0, PREVIEW_LENGTH) : collapsed;
	}

	private static String headerText(Message2 message) {
		StringBuilder sb = new StringBuilder();
		// Every line ends with CRLF, the form LoadedMessage parses back with InternetHeaders.
		for (String line : message.getHeaderLines()) sb.append(line).append("\r\n");
		return sb.toString();
	}

	/**
	 * Puts the flags into the columns: read, flagged, answered, forwarded and deleted have their
	 * own, the others are listed in "flags". Every flag column is written.
	 */
	static void flagValues(ContentValues cv, MessageFlag[] flags) {
		// Setting all five columns to 0 first means any flag not in the array is stored as
		// cleared.
		for (String column : new String[] { "read", "flagged", "answered", "forwarded", "deleted" }) cv.put(column, 0);
		for (MessageFlag flag : flags) {
			String column = flagColumn(flag);
			if (column != null) cv.put(column, 1);
		}
		cv.put("flags", otherFlags(flags));
	}

	/** The flags without a column of their own, as the "flags" column lists them. */
	static String otherFlags(MessageFlag[] flags) {
		List<String> others = new ArrayList<String>();
		for (MessageFlag flag : flags) {
			if (flagColumn(flag) == null) others.add(flag.name());
		}
		// E.g. two flags without a column give their names joined as "A,B"; none gives the empty
		// string.
		return TextUtils.join(",", others);
	}

	/**
	 * LoadedMessage reads and writes flags through this same mapping, so a change here changes
	 * both.
	 */
	static String flagColumn(MessageFlag flag) {
		switch (flag) {
			case SEEN: return "read";
			case FLAGGED: return "flagged";
			case ANSWERED: return "answered";
			case FORWARDED: return "forwarded";
			case DELETED: return "deleted";
			default: return null;
		}
	}

	/**
	 * Saves the parts of the message that were loaded from the server since it was stored.
	 */
	public void updateMessage(final LoadedMessage message) throws MessagingException {
		open(OPEN_MODE_RW);
		attachmentStore.execute(true, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				for (MailItem part : AttachmentNameUtils.findParts(message)) {
					// Only attachment parts whose body is not yet a stored file are saved; parts
					// read from the store carry a FileBackedPart, or no body when not downloaded.
					if (part instanceof AttachmentPart && part.getBody() != null && !(part.getBody() instanceof FileBackedPart)) {
						new SaveAttachment(LocalFolder.this, false, part, message.id, message.getSentTime()).execute(db);
					}
				}
				return null;
			}
		});
	}

	/** Moves the messages into the local folder of that name. */
	@Override
	public void moveMessages(final Message2[] messages, String folderName) throws MessagingException {
		final LocalFolder dest = attachmentStore.getFolder(folderName);
		// The destination row is opened, and added if needed, before its id is used.
		dest.open(OPEN_MODE_RW);
		attachmentStore.execute(true, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("folder_id", dest.folderId);
				for (Message2 message : messages) {
					String[] id = { Long.toString(message.getId()) };
					db.update("messages", cv, "id = ?", id);
					// Attachment rows get the new folder too, and the in-memory message is pointed
					// at the destination.
					db.update("attachments", cv, "message_id = ?", id);
					message.setFolder(dest);
				}
				return null;
			}
		});
		attachmentStore.notifyChange();
	}

	/** Stores copies of the messages, with their bodies, in the local folder of that name. */
	@Override
	public void copyMessages(Message2[] messages, String folderName) throws MessagingException {
		LocalFolder dest = attachmentStore.getFolder(folderName);
		for (Message2 message : messages) {
			// A stored message has only its envelope until its body is loaded; without the body,
			// storeMessage would find no text or parts.
			if (message instanceof LoadedMessage) ((LoadedMessage) message).loadBody();
			// The copy keeps the uid, so it replaces any message with that uid in the destination.
			dest.storeMessage(message);
		}
	}

	/** Removes the messages marked deleted. */
	@Override
	public void expunge() throws MessagingException {
		open(OPEN_MODE_RW);
		attachmentStore.execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				// Only rows marked deleted in this folder are removed, together with their
				// attachments through destroy.
				Cursor c = db.rawQuery("SELECT id FROM messages WHERE folder_id = ? AND deleted = 1", new String[] { Long.toString(folderId) });
				try {
					while (c.moveToNext()) destroy(db, c.getLong(0));
				} finally {
					CursorUtils.close(c);
				}
				return null;
			}
		});
	}

	/** Removes the messages and their attachments from the store. */
	public void destroyMessages(final Message2[] messages) throws MessagingException {
		attachmentStore.execute(true, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				// Messages are removed by row id, whatever folder they are in.
				for (Message2 message : messages) destroy(db, message.getId());
				return null;
			}
		});
		attachmentStore.notifyChange();
	}

	private void destroy(SQLiteDatabase db, long messageId) {
		// Attachments are removed before the message row they belong to.
		new DeleteAttachments(this, messageId).execute(db);
		db.delete("messages", "id = ?", new String[] { Long.toString(messageId) });
	}

	@Override
	public void delete() throws MessagingException {
		attachmentStore.execute(true, new DeleteFolder(this));
		// The id is forgotten, so a later open looks up, or adds, the folder afresh.
		folderId = -1;
		attachmentStore.notifyChange();
	}

	void deleteAttachmentsById(long messageId) throws MessagingException {
		attachmentStore.execute(false, new DeleteAttachments(this, messageId));
	}

	void deleteAttachmentsByUid(String uid) throws MessagingException {
		attachmentStore.execute(false, new DeleteMessagesByUid(this, uid));
	}
}
