/*
 * Writes the given column values onto the messages row whose id equals the loaded message's id;
 * when no row has that id, nothing changes and no error is raised.
 */
package cn.cj.pe.f.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class UpdateMessage implements DbOperation {

	final LocalFolder store;
	private final ContentValues values;
	private final LoadedMessage message;

	UpdateMessage(LocalFolder store, ContentValues values, LoadedMessage message) {
		this.store = store;
		this.values = values;
		this.message = message;
	}

	@Override
	public final Object execute(final SQLiteDatabase db) {
		String where = "id = ?";
		String[] args = new String[] { Long.toString(message.id) };
		db.update("messages", values, where, args);
		return null;
	}
}
