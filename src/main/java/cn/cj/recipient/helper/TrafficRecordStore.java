/*
 * Stores network traffic records in the SQLite table traffic_record and reads them back by network
 * type and time window. One shared instance, built from M9.appContext on the first getInstance
 * call, opens a writable database once and keeps it.
 */
package cn.cj.recipient.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cj.recipient.M9;

import java.util.ArrayList;

public final class TrafficRecordStore {
	private SQLiteDatabase database;
	public static TrafficRecordStore instance;
	private TrafficDbHelper dbHelper;

	private TrafficRecordStore(Context ctx){
		this.dbHelper = new TrafficDbHelper(this,ctx);
		this.database = this.dbHelper.getWritableDatabase();
	}

	public static synchronized TrafficRecordStore getInstance() {
		if(instance == null) instance = new TrafficRecordStore(M9.appContext); 
		return instance;
	}

	/**
	 * Fields map to the columns type, start_time, end_time, time and flow. The row id from insert
	 * is returned, or -1 on failure.
	 */
	public final long insertRecord(NetworkTrafficRecord indata) {
		ContentValues values = new ContentValues();
		values.put("type", indata.networkType);
		values.put("start_time", indata.startTime);
		values.put("end_time", indata.endTime);
		values.put("time", indata.duration);
		values.put("flow", indata.traffic);
		return this.database.insert("traffic_record", null, values);
	}

	public final ArrayList<NetworkTrafficRecord> queryRecords(int type, long start, long end) {
		ArrayList<NetworkTrafficRecord> list = new ArrayList<NetworkTrafficRecord>();
		Cursor ct = null;
		try {
			// Only records lying wholly inside [start, end], bounds included, match. With start
			// 100 and end 200, a record from 150 to 210 is left out.
			String selection = "type = ? AND start_time >= ? AND end_time <= ?";
			String[] selectionArgs = { String.valueOf(type), String.valueOf(start), String.valueOf(end) };
			ct = this.database.query("traffic_record", null, selection, selectionArgs, null, null, null);
			// On an empty result moveToFirst leaves the cursor after last, so an empty list is
			// returned.
			ct.moveToFirst();
			while (!ct.isAfterLast()) {
				NetworkTrafficRecord obj = new NetworkTrafficRecord();
				obj.networkType = ct.getInt(ct.getColumnIndex("type"));
				obj.startTime = ct.getLong(ct.getColumnIndex("start_time"));
				obj.endTime = ct.getLong(ct.getColumnIndex("end_time"));
				obj.duration = ct.getLong(ct.getColumnIndex("time"));
				obj.traffic = ct.getLong(ct.getColumnIndex("flow"));
				list.add(obj);
				ct.moveToNext();
			}
		} finally {
			CursorUtils.close(ct);
		}
		return list;
	}
}
