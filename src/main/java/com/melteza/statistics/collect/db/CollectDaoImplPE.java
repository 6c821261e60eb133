/*
 * Writes and reads user-action rows in the ActionCollectPE table through its own
 * CollectDBOpenHelperPE, opening the database for each call and closing it before returning. The
 * synchronized methods keep calls on one DAO from interleaving their open and close steps.
 */
package com.melteza.statistics.collect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteza.statistics.collect.datatype.ActionTypePE;

import java.util.ArrayList;
import java.util.List;

public class CollectDaoImplPE extends CollectDaoPE {
    private CollectDBOpenHelperPE helper;

    public CollectDaoImplPE(Context ctx) {
        helper = new CollectDBOpenHelperPE(ctx);
    }

    @Override
    public synchronized void add(ActionTypePE pa) {
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ActionCode", pa.getCode());
        values.put("LoginProfileId", pa.getLoginProfileId());
        values.put("TimeStamp", pa.getTimeStamp());
        values.put("MailUid", pa.getMailUid());
        values.put("From2", pa.getFrom());
        values.put("MailSize", pa.getMailSize());
        // Each field maps to the column of the same meaning, except the sender, which goes to
        // From2 and is read back from From2 in getAll.
        values.put("AttachSize",pa.getAttachSize());

        // A repeated LoginProfileId and TimeStamp pair makes insert return -1; the row is then
        // lost because the result is ignored.
        db.insert("ActionCollectPE", null, values);

        db.close();
    }

    @Override
    public synchronized List<ActionTypePE> getAll(String actionCode) {
        List<ActionTypePE> list = new ArrayList<ActionTypePE>();
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query("ActionCollectPE", null,
                "ActionCode=?",
                new String[] {actionCode}, null, null, "TimeStamp");
        while (cursor.moveToNext()) {
            ActionTypePE pa = new ActionTypePE();
            pa.setCode(cursor.getString(cursor.getColumnIndex("ActionCode")));
            pa.setLoginProfileId(cursor.getString(cursor.getColumnIndex("LoginProfileId")));
            pa.setTimeStamp(cursor.getString(cursor.getColumnIndex("TimeStamp")));
            pa.setMailUid(cursor.getString(cursor.getColumnIndex("MailUid")));
            pa.setFrom(cursor.getString(cursor.getColumnIndex("From2")));
            pa.setMailSize(cursor.getString(cursor.getColumnIndex("MailSize")));
            pa.setAttachSize(cursor.getString(cursor.getColumnIndex("AttachSize")));
            list.add(pa);
        }
        cursor.close();
        db.close();
        return list;
    }

}
