/*
 * Owns the SQLite file CollectPE.db at schema version 1 and creates the ActionCollectPE table on
 * first open. getInstance returns a lazily created shared helper, and the public constructor lets
 * CollectDaoImplPE keep a separate one.
 */
package com.melteza.statistics.collect.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectDBOpenHelperPE extends SQLiteOpenHelper {

    private static CollectDBOpenHelperPE instance;

    public CollectDBOpenHelperPE(Context context) {
        super(context, "CollectPE.db", null, 1);
    }

    public static CollectDBOpenHelperPE getInstance(Context context){
        if (instance == null) {
            synchronized (CollectDBOpenHelperPE.class) {
                if(instance == null){
                    instance = new CollectDBOpenHelperPE(context);
                }
            }
        }
        return instance ;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create
        StringBuilder create_jname = new StringBuilder();
        create_jname.append("CREATE TABLE ");
        create_jname.append("ActionCollectPE");

        create_jname.append("(");
        // ActionCode, LoginProfileId and TimeStamp are required; the mail and size columns may be
        // null, and sizes are stored as text rather than numbers.
        create_jname.append("ActionCode").append(" VARCHAR(10) NOT NULL,");
        create_jname.append("LoginProfileId").append(" VARCHAR(255) NOT NULL,");
        create_jname.append("TimeStamp").append(" VARCHAR(255) NOT NULL,");
        create_jname.append("MailUid").append(" VARCHAR(255),");
        create_jname.append("From2").append(" VARCHAR(255),");
        create_jname.append("MailSize").append(" VARCHAR(255),");
        create_jname.append("AttachSize").append(" VARCHAR(255)");
        create_jname.append(",");
        // The key leaves out ActionCode: two actions for the same profile at the same timestamp,
        // say a reply and a forward, collide and the second insert fails.
        create_jname.append("PRIMARY KEY(LoginProfileId,TimeStamp)");
        create_jname.append(")");
        db.execSQL(create_jname.toString());
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
