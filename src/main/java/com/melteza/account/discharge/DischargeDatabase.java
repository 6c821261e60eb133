/*
 * Stores one traffic record per date string in the discharge_count table of the app-private
 * database discharge2db. Every method opens the database by name itself, so no handle is kept
 * between calls, and the table must already exist. insert adds a row, updateCount overwrites the
 * counters of rows with that date, queryCount returns the first match or null, and queryRecent
 * reads up to fifteen rows from the last one back. getInstance creates the one shared instance
 * lazily.
 */
package com.melteza.account.discharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melteza.account.modle.DischargeCount;

import java.util.ArrayList;
import java.util.List;

///落地流量数据库操作类，单例模式
public class DischargeDatabase {

	/**
	 * Used only to open the database; it is the Context passed to the first getInstance call.
	 */
	private Context context;
	private static DischargeDatabase instance;

	private DischargeDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked creation: the outer test skips the lock once an instance exists, and the
	 * inner test keeps two threads that both saw null from building two. Later calls ignore their
	 * context argument.
	 */
	public static DischargeDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (DischargeDatabase.class) {
				if (instance == null) {
					instance = new DischargeDatabase(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Adds a row holding the raw counter snapshots (allDischarge3G, allDischargeWifi,
	 * uidDischarge), the accumulated totals and the two flags; SQLiteDatabase.insert gives -1 on
	 * failure, so false means nothing was written.
	 */
	public final boolean insert(String date, long allDischarge3G, long allDischargeWifi, long uidDischarge,
			long total3G, long totalWifi, long uid3G, long uidWifi, int isPowerOff, int networkState) {
		SQLiteDatabase db = context.openOrCreateDatabase("discharge2db", Context.MODE_PRIVATE, null);
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("allDischarge3G", allDischarge3G);
		values.put("allDischargeWifi", allDischargeWifi);
		values.put("uidDischarge", uidDischarge);
		values.put("total3G", total3G);
		values.put("totalWifi", totalWifi);
		values.put("uid3G", uid3G);
		values.put("uidWifi", uidWifi);
		values.put("isPowerOff", isPowerOff);
		values.put("networkState", networkState);
		long id = db.insert("discharge_count", null, values);
		db.close();
		return id != -1;
	}

	/**
	 * Writes every column except date on all rows whose date equals the argument. False means no
	 * row matched, for example a date never inserted, so a day's first record must go through
	 * insert.
	 */
	public final boolean updateCount(String date, long allDischarge3G, long allDischargeWifi, long uidDischarge,
			long total3G, long totalWifi, long uid3G, long uidWifi, int isPowerOff, int networkState) {
		SQLiteDatabase db = context.openOrCreateDatabase("discharge2db", Context.MODE_PRIVATE, null);
		ContentValues values = new ContentValues();
		values.put("allDischarge3G", allDischarge3G);
		values.put("allDischargeWifi", allDischargeWifi);
		values.put("uidDischarge", uidDischarge);
		values.put("total3G", total3G);
		values.put("totalWifi", totalWifi);
		values.put("uid3G", uid3G);
		values.put("uidWifi", uidWifi);
		values.put("isPowerOff", isPowerOff);
		values.put("networkState", networkState);
		int count = db.update("discharge_count", values, "date=?",
				new String[] { date });
		db.close();
		return count > 0;
	}

    /**
     * 根据日期查询
     */
    public final DischargeCount queryCount(String date) {
        // Both start null so the finally block can tell which handles were opened before a
        // failure.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
        	db = context.openOrCreateDatabase("discharge2db", Context.MODE_PRIVATE, null);
        	cursor = db.query("discharge_count", null, "date=?",
					new String[] { date + "" }, null, null, null);
        	if(cursor != null) {
        		// Returns from inside the loop, so only the first matching row is read; with no
        		// match the loop ends and null is returned below.
        		while (cursor.moveToNext()){
        			int id = cursor.getInt(cursor.getColumnIndex("id"));
        			long allDischarge3G = cursor.getLong(cursor.getColumnIndex("allDischarge3G"));;
        			long allDischargeWifi = cursor.getLong(cursor.getColumnIndex("allDischargeWifi"));;
        			long uidDischarge = cursor.getLong(cursor.getColumnIndex("uidDischarge"));;
        			long total3G = cursor.getLong(cursor.getColumnIndex("total3G"));;
        			long totalWifi = cursor.getLong(cursor.getColumnIndex("totalWifi"));;
        			long uid3G = cursor.getLong(cursor.getColumnIndex("uid3G"));;
        			long uidWifi = cursor.getLong(cursor.getColumnIndex("uidWifi"));;
        			int isPowerOff = cursor.getInt(cursor.getColumnIndex("isPowerOff"));;
        			int networkState = cursor.getInt(cursor.getColumnIndex("networkState"));;
        			DischargeCount count = new DischargeCount(id, date, allDischarge3G, allDischargeWifi,
        					uidDischarge, total3G, totalWifi, uid3G, uidWifi, isPowerOff, networkState);
        			return count;
        		}
        	}
		} catch (SQLException e) {
			// An SQLException while opening or reading is printed and swallowed, giving the same
			// null as a missing date.
			e.printStackTrace();
		} finally {
			// Runs after the early return too, so the cursor and database are closed before the
			// caller gets the record.
			try {
				if(cursor != null) {
					cursor.close();
				}
				if(db != null) {
					db.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
        return null;
    }
    
    /**
     * 清空所有数据
     */
    public final void clearAll() {
    	SQLiteDatabase db = context.openOrCreateDatabase("discharge2db", Context.MODE_PRIVATE, null);
    	// Deletes every row but keeps the table, so later inserts still work.
    	db.execSQL("delete from discharge_count");
    }

	/**
	 * 查询流量统计表中最近一段时间的记录
	 */
	public final List<DischargeCount> queryRecent() {
		List<DischargeCount> list = new ArrayList<DischargeCount>();
		SQLiteDatabase db = context.openOrCreateDatabase("discharge2db", Context.MODE_PRIVATE, null);
		// 从后往前查询
		Cursor cursor = db.query("discharge_count", new String[]{"id", "date", "allDischarge3G", "allDischargeWifi", "uidDischarge", "total3G", "totalWifi", "uid3G", "uidWifi", "isPowerOff", "networkState"}, null, null, null, null, null);
		// False on an empty table, so the loop is skipped and an empty list is returned.
		boolean hasRow = cursor.moveToLast();
		// Caps the result at 15. With 20 rows it reads from the last row down to the sixth and
		// stops on the size test; with 3 rows, moveToPrevious fails after the first row and the
		// break ends the loop.
		while (cursor != null && hasRow && list.size() < 15) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			long allDischarge3G = cursor.getLong(cursor.getColumnIndex("allDischarge3G"));;
			long allDischargeWifi = cursor.getLong(cursor.getColumnIndex("allDischargeWifi"));;
			long uidDischarge = cursor.getLong(cursor.getColumnIndex("uidDischarge"));;
			long total3G = cursor.getLong(cursor.getColumnIndex("total3G"));;
			long totalWifi = cursor.getLong(cursor.getColumnIndex("totalWifi"));;
			long uid3G = cursor.getLong(cursor.getColumnIndex("uid3G"));;
			long uidWifi = cursor.getLong(cursor.getColumnIndex("uidWifi"));;
			int isPowerOff = cursor.getInt(cursor.getColumnIndex("isPowerOff"));;
			int networkState = cursor.getInt(cursor.getColumnIndex("networkState"));;
			DischargeCount count = new DischargeCount(id, date, allDischarge3G,
					allDischargeWifi, uidDischarge, total3G, totalWifi, uid3G,
					uidWifi, isPowerOff, networkState);
			list.add(count);
			if(!cursor.moveToPrevious()) {
				break;
			}
		}
		cursor.close();
		db.close();
		return list;
	}
}
