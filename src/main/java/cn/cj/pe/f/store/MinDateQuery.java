/*
 * Opens the folder read-write and reads the smallest date value among its messages in one
 * aggregate query. Any exception yields null instead of propagating, the same contract as
 * MaxUidQuery.
 */
package cn.cj.pe.f.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.helper.CursorUtils;

// Earliest date of the messages in the folder, or null
final class MinDateQuery implements DbOperation{
		    final LocalFolder store;

		    MinDateQuery( LocalFolder store ){
		    	this.store=store;
		    }

		    private Long getMinDate (final SQLiteDatabase db) {
				Cursor cursor = null;
				try {
					store.open(LocalFolder.OPEN_MODE_RW);
					cursor = db.rawQuery("SELECT MIN(date) FROM messages WHERE folder_id=?", new String[] { Long.toString(store.folderId) });
					Long minDate = null;
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// The value is returned as a long, in whatever unit the column stores.
						minDate = cursor.getLong(0);
					}
					return minDate;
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
				return getMinDate(db);
				}
	}
