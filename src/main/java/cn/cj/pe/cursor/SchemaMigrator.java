/*
 * openDatabase calls migrate when the stored version is not 27. migrate only runs probeMailsync,
 * which queries the mailsync table and returns a boolean that migrate ignores. The schema itself
 * is not changed before openDatabase stamps version 27.
 */
package cn.cj.pe.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SchemaMigrator {
	private static final String[] SYSTEM_TABLES = { "SQLITE_MASTER",
			"SQLITE_SEQUENCE", "SQLITE_TEMP_MASTER" };
	private static final String[] OBJECT_TYPES = { "TABLE", "INDEX", "VIEW",
			"TRIGGER" };
	private final Context context;

	public SchemaMigrator(Context context) {
		this.context = context;
	}

	public static void migrate(SQLiteDatabase realDb) {
		probeMailsync(realDb);
	}

	// Returns whether the mailsync table can be queried
	private static boolean probeMailsync(SQLiteDatabase db) {
		Cursor c = null;
		try {
			c = db.query("mailsync", null, null, null, null, null, null);
			return true;
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}
}
