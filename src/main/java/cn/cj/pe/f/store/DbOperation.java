package cn.cj.pe.f.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work on the local store's database, run by AttachmentStore.execute. A failure is thrown as a
 * StoreException, which execute hands on as the MessagingException it wraps.
 */
public interface DbOperation {
	Object execute(SQLiteDatabase db);
}
