/*
 * Creates the SQLite file traffic.db at schema version 1 for TrafficRecordStore, which the store
 * field points back to.
 */
package cn.cj.recipient.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The traffic database: one row per stretch of use of one network, with its bytes.
 */
final class TrafficDbHelper extends SQLiteOpenHelper {
	final TrafficRecordStore store;

	TrafficDbHelper(TrafficRecordStore store, Context context) {
		super(context, "traffic.db", null, 1);
		this.store = store;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// start_time and end_time bound one stretch of use, and flow holds its bytes.
		db.execSQL("CREATE TABLE traffic_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
				+ " start_time INTEGER, end_time INTEGER, time INTEGER, flow INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table and creates it again, so all stored records are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS traffic_record");
		onCreate(db);
	}
}
