/*
 * Copies one MIME part's body into the account's attachment directory, then creates or refreshes
 * its attachments row. A file-backed body keeps its URI; a message body or any other stream goes
 * to a temp file first. The size comes from that copy, else from the Content-Disposition size
 * parameter, else 0. A row is inserted only when the part has no id. The temp file is then
 * renamed, the row gets the provider URI, cid references in the message HTML are replaced, and the
 * part receives a file-backed body and its id.
 */
package cn.cj.pe.f.store;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.activity.MailFolderNames;
import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.mail.MailListener;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.provider.AttachmentProvider;

import com.melteza.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Stores an attachment part of a message on disk and records it in the database.
 */
final class SaveAttachment implements DbOperation {

	final LocalFolder store;
	private final boolean isRemote;
	private final MailItem part;
	private final long messageId;
	private final long messageDate;

	SaveAttachment(LocalFolder store, boolean isRemote, MailItem part, long messageId, long messageDate) {
		this.store = store;
		this.isRemote = isRemote;
		this.part = part;
		this.messageId = messageId;
		this.messageDate = messageDate;
	}

	private Void doDbWork(final SQLiteDatabase db) {
		try {
			long attachmentId = -1;
			// Only a local AttachmentPart reuses its existing row id; remote parts and other part
			// types get a new row.
			if (!isRemote && part instanceof AttachmentPart) {
				attachmentId = ((AttachmentPart) part).getAttachmentId();
			}
			File attachmentDirectory = AttachmentStorage.getInstance(store.attachmentStore.context).getAttachmentDirectory(store.attachmentStore.uuid);
			long attachmentSize = -1;
			File tempAttachmentFile = null;
			Uri contentUri = null;

			if (part.getBody() != null) {
				final MailListener body = part.getBody();
				if (body instanceof FileBackedPart) {
					// No copy is made here: the URI is reused and the size stays -1 until the
					// header fallback.
					contentUri = ((FileBackedPart) body).getUri();
				} else {
					if (body instanceof Message2) {
						tempAttachmentFile = File.createTempFile("att", null, attachmentDirectory);
						FileOutputStream out = new FileOutputStream(tempAttachmentFile);
						try {
							((Message2) body).writeTo(out);
						} finally {
							out.close();
						}
						// The mask keeps the low 31 bits, so a 3221225472-byte file is recorded as
						// 1073741824.
						attachmentSize = (int) (tempAttachmentFile.length() & 0x7FFFFFFF);
					} else {
						InputStream in = part.getBody().getInputStream();
						try {
							long size = 0;
							tempAttachmentFile = File.createTempFile("att", null, attachmentDirectory);
							FileOutputStream out = new FileOutputStream(tempAttachmentFile);
							try {
								// IOUtils.copy returns -1 for more than Integer.MAX_VALUE bytes,
								// which leaves the size unknown and sends it to the header
								// fallback below.
								size = IOUtils.copy(in, out);
							} finally {
								out.close();
							}
							attachmentSize = size;
						} finally {
							try {
								in.close();
							} catch (Throwable ignored) {
								/* ignore */}
						}
					}
				}
			}

			if (attachmentSize == -1) {
				// If we couldn't calculate message size then fallback on the message
				// size
				// provided in the content-disposition header.
				String contentDisposition = part.getContentDisposition();
				if (contentDisposition != null) {
					String sizeParam = AttachmentNameUtils.getParameter(contentDisposition, "size");
					if (sizeParam != null) {
						try {
							attachmentSize = Integer.parseInt(sizeParam);
						} catch (NumberFormatException e) {
							/* ignore */}
					}
				}
			}

			if (attachmentSize == -1) {
				// If the attachment size is still unknown then default to 0
				attachmentSize = 0;
			}

			/*
			 * Write out the attachment to the database.
			 */

			String[] encodings = part.getHeaders("X-Android-Attachment-StoreData");
			// All store-data header values are joined with commas into one column.
			String storeData = CursorUtils.join(encodings, ',');
			ContentValues cv = new ContentValues();

			String sourceId = AttachmentNameUtils.getParameter(part.getContentDisposition(), "id");
			// A non-numeric id parameter is stored as -1.
			int sid = NetworkUtil.isNumeric(sourceId) ? Integer.valueOf(sourceId) : -1;
			String sourceUuid = AttachmentNameUtils.getParameter(part.getContentDisposition(), "uuid");
			String name = AttachmentNameUtils.getParameter(part.getContentType(), "name");
			String contentId = AttachmentNameUtils.getParameter(part.getContentID(), (String) null);

			String org = AttachmentNameUtils.getHeaderValue(part.getContentDisposition());
			String content_disposition = org;
			// Keeps only the disposition type, so "inline; filename=a.png" becomes "inline".
			int s = org == null ? -1 : org.indexOf(';');
			if (s != -1) {
				content_disposition = org.substring(0, s);
			}

			// Without a name parameter on the content type, the disposition's filename parameter
			// is used.
			if (name == null && org != null) {
				name = AttachmentNameUtils.getParameter(org, "filename");
			}

			// A row is inserted only for a part without an id. A failed insert returns -1, which
			// skips every later step that needs an id.
			if (attachmentId == -1) {
				cv.put("message_id", messageId);
				cv.put("content_uri", contentUri != null ? contentUri.toString() : null);
				cv.put("store_data", storeData);
				cv.put("size", attachmentSize);
				name = EncodedWordDecoder.decode(name);
				cv.put("name", name);
				cv.put("mime_type", EncodedWordDecoder.defaultMimeType(EncodedWordDecoder.decode(part.getMimeType())));
				cv.put("content_id", contentId);
				cv.put("message_date", messageDate);
				cv.put("source_id", sid);
				cv.put("source_uuid", sourceUuid);

				if (store.attachmentStore.hasColumn("attachments", "account_uuid")) {
					cv.put("account_uuid", store.account.getUuid());
				}
				if (store.attachmentStore.hasColumn("attachments", "folder_id")) {
					cv.put("folder_id", store.folderId);
				}
				Application app = store.attachmentStore.context;
				// When the account uses attachment by default, an empty disposition becomes
				// "attachment" and only one containing "inline" is stored as inline. Otherwise an
				// empty one becomes "inline" and only one containing "attachment" is stored as
				// attachment, so "form-data" is stored as "inline".
				cv.put("content_disposition", MailFolderNames.usesAttachmentByDefault(store.account) ? TextUtils.isEmpty(content_disposition) ? "attachment" : content_disposition.indexOf("inline") < 0 ? "attachment" : "inline" : TextUtils.isEmpty(content_disposition) ? "inline" : content_disposition.indexOf("attachment") < 0 ? "inline" : "attachment");

				attachmentId = db.insert("attachments", "message_id", cv);
			}

			// Refreshes the size, and the URI when known, both for a reused row and for the row
			// just inserted.
			if (attachmentId != -1) {
				cv.clear();
				if (contentUri != null) {
					cv.put("content_uri", contentUri.toString());
				}
				cv.put("size", attachmentSize);
				db.update("attachments", cv, "id = ?", new String[] { Long.toString(attachmentId) });
			}

			if (attachmentId != -1 && tempAttachmentFile != null) {
				// The final file name joins the row id and the sanitized name with an underscore.
				File attachmentFile = new File(attachmentDirectory, attachmentId + "_" + AttachmentNameUtils.sanitizeFileName(name));
				tempAttachmentFile.renameTo(attachmentFile);
				contentUri = AttachmentProvider.getAttachmentUri(store.account, attachmentId);
				cv.clear();
				cv.put("content_uri", contentUri.toString());
				db.update("attachments", cv, "id = ?", new String[] { Long.toString(attachmentId) });
				// Later reads of the part come from the stored file instead of the original body.
				part.setBody(new FileBackedPart(contentUri, store.attachmentStore.context));
			}
			if (contentId != null && contentUri != null) {
				String html_content = null;
				Cursor messages_cursor = db.query("messages", new String[] { "html_content" }, "id = ?", new String[] { Long.toString(messageId) }, null, null, null);
				try {
					if (messages_cursor.moveToFirst()) {
						html_content = messages_cursor.getString(0);
						if (html_content != null) {
							// Pattern.quote makes the content id literal, so every "cid:<id>"
							// reference in the stored HTML is replaced with the attachment URI.
							html_content = html_content.replaceAll(Pattern.quote("cid:" + contentId), contentUri.toString());
							ContentValues xFormat = new ContentValues();
							xFormat.put("html_content", html_content);
							db.update("messages", xFormat, "id = ?", new String[] { Long.toString(messageId) });
						}
					}
				} finally {
					CursorUtils.closeQuietly(messages_cursor);
				}
			}

			// Storing the id on the part makes a later save refresh this row instead of inserting
			// another.
			if (attachmentId != -1 && part instanceof AttachmentPart) {
				((AttachmentPart) part).setAttachmentId(attachmentId);
			}

			return null;
		} catch (MessagingException e) {
			throw new StoreException(e);
		} catch (Exception e) {
			throw new StoreException(e);
		}
	}

	@Override
	public final Object execute(SQLiteDatabase db) {
		return doDbWork(db);
	}
}
