/*
 * Looks up the row ids of messages in this folder that have the given uid and removes each one's
 * attachments through the folder.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.mail.MessagingException;

// Deletes the attachments of the messages with the given uid in this folder
final class DeleteMessagesByUid implements DbOperation{
    final LocalFolder store;
    private final String uid;
    DeleteMessagesByUid( LocalFolder store ,String uid){
    	this.store=store;
    	this.uid=uid;
    }

    private Void deleteMessagesForUid (final SQLiteDatabase db) {
					Cursor cursor = null;

					try {
						// More than one row can match the folder and uid pair; each matching id is
						// handled.
						cursor = db.query("messages", new String[] { "id" }, "folder_id = ? AND uid = ?", new String[] { Long.toString(store.folderId), uid }, null, null, null);
						while (cursor.moveToNext()) {
							long id = cursor.getLong(0);
							store.deleteAttachmentsById(id);
						}
					} catch (MessagingException e) {
						// execute declares no checked exceptions, so the MessagingException is
						// wrapped in the unchecked StoreException to leave it.
						throw new StoreException(e);
					} finally {
						CursorUtils.closeQuietly(cursor);
					}
					return null;
				}


	@Override
	public final Object execute (
					SQLiteDatabase db
			)
	{
	return deleteMessagesForUid(db);
	}

}
