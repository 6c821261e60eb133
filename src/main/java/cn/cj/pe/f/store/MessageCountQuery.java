/*
 * Opens the folder read-write, then counts its messages with the same empty and deleted tests as
 * CountFilteredMessages, limited to this folder's id.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.mail.MessagingException;

// Number of non-empty, non-deleted messages in the folder
final class MessageCountQuery implements DbOperation{
    	    final LocalFolder store;

    	    MessageCountQuery( LocalFolder store ){
    	    	this.store=store;
    	    }
    	    private Integer getMessageCount (SQLiteDatabase db) {
						Cursor cursor = null;
						try {
							store.open(LocalFolder.OPEN_MODE_RW);
							cursor = db.rawQuery("SELECT COUNT(id) FROM messages WHERE (empty IS NULL OR empty != 1) AND deleted = 0 and folder_id = ?", new String[] { Long.toString(store.folderId) });
							// COUNT without GROUP BY yields exactly one row, so the result of
							// moveToFirst is not checked and an empty folder gives 0.
							cursor.moveToFirst();
							return cursor.getInt(0);
						} catch (MessagingException e) {
							// Only MessagingException is converted. Other failures propagate
							// unchanged, unlike MaxUidQuery and MinDateQuery, which return null.
							throw new StoreException(e);
						} finally {
							CursorUtils.closeQuietly(cursor);
						}
				}

		    	@Override
		    	public final Object execute (

						SQLiteDatabase db
			)
			{
			return getMessageCount(db);
			}
    	}
