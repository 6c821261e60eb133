/*
 * Turns a row of the messages table, selected with LocalFolder.MESSAGE_COLUMNS, into a MIME
 * message. The constructor copies the envelope, headers and flags from the cursor. loadBody later
 * builds the body from the text columns and the attachments table. setFlag writes each change back
 * through the folder's AttachmentStore and then calls notifyChange. Every database step goes
 * through the LocalFolder passed in, so a message is only built by that folder.
 */
package cn.cj.pe.f.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.Multipart;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.recipient.helper.CursorUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeUtility;

/**
 * A message of the local store. Its envelope and flags come with it; the body is read by
 * loadBody (a fetch of BODY). Setting a flag writes it to the store.
 */
public class LoadedMessage extends MimeMessage {
	/**
	 * Row id in the messages table; loadBody's queries and the attachment rows' message_id key on
	 * it.
	 */
	final long id;
	private final LocalFolder localFolder;
	private final int attachmentCount;
	private final String preview;

	/**
	 * Each column is found by name, so the cursor must carry every column read here and every flag
	 * column, which MESSAGE_COLUMNS provides.
	 */
	LoadedMessage(LocalFolder folder, Cursor c) {
		this.localFolder = folder;
		this.folder = folder;
		this.id = c.getLong(c.getColumnIndex("id"));
		this.uid = c.getString(c.getColumnIndex("uid"));
		this.size = c.getInt(c.getColumnIndex("size"));
		this.attachmentCount = c.getInt(c.getColumnIndex("attachment_count"));
		this.preview = c.getString(c.getColumnIndex("preview"));
		this.labelIds = c.getString(c.getColumnIndex("xrm_flags"));
		// Stored as epoch milliseconds.
		this.internalDate = new Date(c.getLong(c.getColumnIndex("internal_date")));
		String headerText = c.getString(c.getColumnIndex("headers"));
		if (headerText != null) {
			try {
				// Headers are stored as lines each ended by CRLF (LocalFolder.headerText) and are
				// parsed back from their UTF-8 bytes; a null column leaves the headers as they
				// are.
				headers = new InternetHeaders(new ByteArrayInputStream(headerText.getBytes(StandardCharsets.UTF_8)));
			} catch (javax.mail.MessagingException e) {
				// a message with unreadable headers shows without them
			}
		}
		// A flag with a column of its own is set only when that column holds 1; the other flags
		// are skipped here.
		for (MessageFlag flag : MessageFlag.values()) {
			String column = LocalFolder.flagColumn(flag);
			if (column != null && c.getInt(c.getColumnIndex(column)) == 1) flags.add(flag);
		}
		// The remaining flags come as comma-joined enum names written by LocalFolder.otherFlags; a
		// null or empty column adds none.
		String other = c.getString(c.getColumnIndex("flags"));
		if (!TextUtils.isEmpty(other)) {
			for (String name : other.split(",")) flags.add(MessageFlag.valueOf(name));
		}
	}

	@Override
	public long getId() { return id; }

	/** The number of attachments. */
	public int getPartCount() { return attachmentCount; }

	public String getPreview() { return preview; }

	@Override
	public void setFlag(MessageFlag flag, boolean set) throws MessagingException {
		// The in-memory flags change first, so that getFlags below already includes this change
		// when the comma list is rebuilt.
		super.setFlag(flag, set);
		ContentValues cv = new ContentValues();
		// A flag with a column writes just 0 or 1 there; any other flag rewrites the whole "flags"
		// list, because one name cannot be edited inside it.
		String column = LocalFolder.flagColumn(flag);
		if (column != null) {
			cv.put(column, set ? 1 : 0);
		} else {
			cv.put("flags", LocalFolder.otherFlags(getFlags()));
		}
		localFolder.attachmentStore.execute(false, new UpdateMessage(localFolder, cv, this));
		localFolder.attachmentStore.notifyChange();
	}

	/**
	 * Reads the body from the store: the text as plain and HTML alternatives, and the attachments
	 * with their stored files, in a mixed multipart when there are any.
	 */
	public void loadBody() throws MessagingException {
		localFolder.attachmentStore.execute(false, new DbOperation() {
			@Override
			public Object execute(SQLiteDatabase db) {
				// If the row is missing or both text columns are null, the alternative stays
				// empty.
				Multipart alternative = new Multipart();
				alternative.setSubType("alternative");
				Cursor c = db.rawQuery("SELECT text_content, html_content FROM messages WHERE id = ?", new String[] { Long.toString(id) });
				try {
					if (c.moveToFirst()) {
						// Plain text is added before HTML, so HTML is the last and preferred
						// alternative.
						if (c.getString(0) != null) alternative.addBodyPart(new MimeBodyPart(new TextBody(c.getString(0)), "text/plain; charset=utf-8"));
						if (c.getString(1) != null) alternative.addBodyPart(new MimeBodyPart(new TextBody(c.getString(1)), "text/html; charset=utf-8"));
					}
				} finally {
					CursorUtils.close(c);
				}
				Multipart mixed = new Multipart();
				// Attachments follow in ascending row id, the order in which they were stored.
				c = db.rawQuery("SELECT id, content_uri, size, name, mime_type, content_id, content_disposition FROM attachments"
						+ " WHERE message_id = ? ORDER BY id", new String[] { Long.toString(id) });
				try {
					while (c.moveToNext()) mixed.addBodyPart(attachment(c));
				} finally {
					CursorUtils.close(c);
				}
				// With text, HTML and two attachments the body becomes mixed [alternative [plain,
				// html], first, second]; with no attachments it is the alternative alone.
				Multipart body = alternative;
				if (mixed.getCount() > 0) {
					mixed.parts.add(0, new MimeBodyPart(alternative));
					body = mixed;
				}
				setBody(body);
				return null;
			}
		});
	}

	private AttachmentPart attachment(Cursor c) {
		String uri = c.getString(1);
		// A null content URI means the file is not stored yet, so the part gets no body; its row
		// id is kept for a later save.
		AttachmentPart part = new AttachmentPart(uri == null ? null : new FileBackedPart(Uri.parse(uri), localFolder.attachmentStore.context), c.getLong(0));
		// Double quotes are removed so the name cannot close the quoted parameter, e.g. a"b.pdf
		// gives ab.pdf; a missing name becomes an empty one.
		String name = encode(c.getString(3) == null ? "" : c.getString(3).replace("\"", ""));
		String mimeType = c.getString(4) == null ? "application/octet-stream" : c.getString(4);
		part.setHeader("Content-Type", mimeType + "; name=\"" + name + "\"");
		// The disposition defaults to attachment and takes the stored size as a parameter, next to
		// the same encoded name as the Content-Type.
		part.setHeader("Content-Disposition", (c.getString(6) == null ? "attachment" : c.getString(6))
				+ "; filename=\"" + name + "\"; size=" + c.getInt(2));
		// The stored id has no angle brackets, so they are added here.
		if (c.getString(5) != null) part.setHeader("Content-ID", "<" + c.getString(5) + ">");
		return part;
	}

	private static String encode(String name) {
		try {
			// Leaves plain ASCII as it is and turns other text into a UTF-8 encoded word, choosing
			// the encoding itself; if encoding fails the raw name is used.
			return MimeUtility.encodeText(name, "UTF-8", null);
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}
}
