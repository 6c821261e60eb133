/*
 * Opens the folder read-write, lists its messages without a callback, and removes attachments by
 * each message's uid. A MessagingException at any of these steps surfaces as StoreException before
 * the DELETE runs, so a failed cleanup leaves the folder row in place.
 */
package cn.cj.pe.f.store;

import android.database.sqlite.SQLiteDatabase;

import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.sync.MessageCallback;

/**
 * Deletes the attachments of all messages of a LocalFolder, then the folder row itself.
 */
final class DeleteFolder implements DbOperation {

	final LocalFolder store;

	DeleteFolder(LocalFolder folder) {
		this.store = folder;
	}

	private Void executeDeleteFolder(
			SQLiteDatabase db
			) {

		try {
			store.open(LocalFolder.OPEN_MODE_RW);
			Message2[] messages = store.getMessages((MessageCallback) null);

			for (Message2 message : messages) {
				store.deleteAttachmentsByUid(message.getUid());
			}
		} catch (MessagingException me) {
			throw new StoreException(me);
		}

		// The id is bound as text.
		db.execSQL("DELETE FROM folders WHERE id = ?", new Object[] { Long.toString(store.folderId) });
		return null;
	}

	@Override
	public final Object execute(SQLiteDatabase db) {
		return executeDeleteFolder(db);
	}
}
