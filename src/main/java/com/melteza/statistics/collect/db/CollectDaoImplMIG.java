/*
 * Stores and reads email statistics rows in the EmailCollectMIG table through its own
 * CollectDBOpenHelperMIG. Each call opens the database, does one insert or one filtered query, and
 * closes it again. Both methods are synchronized on the DAO instance, so calls through one DAO
 * never overlap.
 */
package com.melteza.statistics.collect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteza.statistics.collect.datatype.StatsEmailTypeMIG;

import java.util.ArrayList;
import java.util.List;

public class CollectDaoImplMIG extends CollectDaoMIG {
    private CollectDBOpenHelperMIG helper;

    public CollectDaoImplMIG(Context ctx){
        helper = new CollectDBOpenHelperMIG(ctx);
    }

    @Override
    public synchronized void add(StatsEmailTypeMIG ma) {
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Uid", ma.getUid());
        values.put("Userid", ma.getUser_id());
        values.put("Sender", ma.getSender());
        values.put("Flag", ma.getFlag());
        values.put("TimeStamp", ma.getDate());
        values.put("Size", ma.getSize());

        // insert returns -1 instead of throwing when the row breaks a constraint, such as a
        // repeated Uid and TimeStamp or a null in a NOT NULL column; the result is not checked, so
        // such a row is dropped without notice.
        db.insert("EmailCollectMIG", null, values);

        db.close();
    }

    @Override
    public synchronized List<StatsEmailTypeMIG> getAll(String flag) {

        List<StatsEmailTypeMIG> list = new ArrayList<StatsEmailTypeMIG>();
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query("EmailCollectMIG", null,
                "Flag=?",
                new String[] {flag}, null, null, "TimeStamp");
        while ((cursor != null && !cursor.isClosed() && cursor.moveToNext())) {
            StatsEmailTypeMIG ma = new StatsEmailTypeMIG();
            ma.setUid(cursor.getString(cursor.getColumnIndex("Uid")));
            ma.setUser_id(cursor.getString(cursor.getColumnIndex("Userid")));
            ma.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
            ma.setFlag(cursor.getString(cursor.getColumnIndex("Flag")));
            ma.setDate(cursor.getString(cursor.getColumnIndex("TimeStamp")));
            ma.setSize(cursor.getString(cursor.getColumnIndex("Size")));
            list.add(ma);
        }
        cursor.close();
        db.close();
        return list;
    }

}
