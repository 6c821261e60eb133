/*
 * Removes every attachment recorded for one message. For each row, its stored file is deleted and
 * the provider's entry is dropped. Afterwards all of the message's attachment rows are removed in
 * one delete. Files are looked up by the same id-and-name key in the account's attachment
 * directory, then in its temp directory.
 */
package cn.cj.pe.f.store;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.provider.AttachmentProvider;

import java.io.File;

// Deletes the attachment files and rows of one message
	final class DeleteAttachments implements DbOperation{

		final LocalFolder store;
		private final long messageId;
		DeleteAttachments( LocalFolder store , long messageId){
			this.store= store;
			this.messageId = messageId;
		}

		private Void deleteAttachments(final SQLiteDatabase db){
			Cursor messagesCursor = null;
			try {
				String accountUuid = store.account.getUuid();
				Application app = store.attachmentStore.context;

				String[] messageIdString = new String[] { Long.toString(messageId) };
				// The single column string "id,name" is placed as written into the SELECT list, so
				// it still yields two result columns: id at index 0 and name at index 1.
				messagesCursor = db.query("attachments", new String[] { "id,name" }, "message_id = ?", messageIdString, null, null, null);
				final File attachmentDirectory = AttachmentStorage.getInstance(store.attachmentStore.context).getAttachmentDirectory(store.attachmentStore.uuid);
				final File tempDirectory = AttachmentStorage.getInstance(store.attachmentStore.context).getTempDirectory(store.attachmentStore.uuid);
				while (messagesCursor.moveToNext()) {
					String attachmentIdString = Long.toString(messagesCursor.getLong(0));
					// The on-disk name is "<id>_<name>"; id 12 and name a.pdf give "12_a.pdf".
					String attachmentFileName = attachmentIdString + "_" + messagesCursor.getString(1);
					try {
						File file = new File(attachmentDirectory, attachmentFileName);
						if (file.exists()) {
							file.delete();
						} else {
							// The temp directory is checked only when the file is absent from the
							// attachment directory.
							file = new File(tempDirectory, attachmentFileName);
							if (file.exists()) {
								file.delete();
							}
						}
						AttachmentProvider.deleteAttachment(app, accountUuid, attachmentIdString);
					} catch (Exception e) {
						// a failing attachment does not stop the others
					}
				}

				// Runs after the loop whatever happened to single attachments, so the rows are
				// removed even when a file could not be.
				db.delete("attachments", "message_id = ?", messageIdString);
				return null;
			} finally {
				// Closes the cursor whether the loop completes or throws.
				CursorUtils.closeQuietly(messagesCursor);
			}

		}

		@Override
		public final Object execute (final SQLiteDatabase db){
			return deleteAttachments(db);
		}

	}
