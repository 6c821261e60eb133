/*
 * Opens the folder read-write and asks SQLite for the largest uid among its messages. Every
 * exception, including a failure to open the folder, is caught and reported as null, so an error
 * looks the same as no result.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;

// Highest uid of the messages in the folder, or null
final class MaxUidQuery implements DbOperation{
		    final LocalFolder store;

		    MaxUidQuery( LocalFolder store ){
		    	this.store=store;
		    }

		    private Integer getMaxUid (final SQLiteDatabase db) {
				Cursor cursor = null;
				try {
					store.open(LocalFolder.OPEN_MODE_RW);
					cursor = db.rawQuery("SELECT MAX(uid) FROM messages WHERE folder_id=?", new String[] { Long.toString(store.folderId) });
					Integer loaduid = null;
					// The value is read only when the cursor has a row; otherwise null is
					// returned.
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						loaduid = cursor.getInt(0);
					}
					return loaduid;
				} catch (Exception e) {
					return null;
				} finally {
					CursorUtils.closeQuietly(cursor);
				}
		    }

	    	@Override
	    	public final Object execute (
							SQLiteDatabase db
				)
				{
				return getMaxUid(db);
				}
	}
