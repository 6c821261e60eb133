/*
 * Owns the SQLite file CollectMIG.db at schema version 1 and creates its single table,
 * EmailCollectMIG, the first time the file is opened. getInstance hands out a lazily created
 * shared helper, while the public constructor lets callers such as CollectDaoImplMIG build their
 * own.
 */
package com.melteza.statistics.collect.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectDBOpenHelperMIG extends SQLiteOpenHelper {
    private static CollectDBOpenHelperMIG instance;
    public CollectDBOpenHelperMIG(Context context) {
        super(context, "CollectMIG.db", null, 1);
    }

    public static CollectDBOpenHelperMIG getInstance(Context context){
        if (instance == null){
            synchronized (CollectDBOpenHelperMIG.class){
                if(instance == null){
                    instance = new CollectDBOpenHelperMIG(context);
                }
            }
        }
        return instance ;
    }

	@Override
    public void onCreate(SQLiteDatabase db) {
       StringBuilder create_jname = new StringBuilder();
       create_jname.append("CREATE TABLE ");
       create_jname.append("EmailCollectMIG");

       create_jname.append("(");
       create_jname.append("Uid").append(" VARCHAR(255) NOT NULL,");
       create_jname.append("Userid").append(" VARCHAR(255) NOT NULL,");
       create_jname.append("Sender").append(" VARCHAR(255) ,");
       // SQLite does not enforce VARCHAR lengths, so the 2 limits nothing at storage level.
       create_jname.append("Flag").append(" VARCHAR(2) NOT NULL,");
       create_jname.append("TimeStamp").append(" VARCHAR(255) NOT NULL,");
       create_jname.append("Size").append(" VARCHAR(255) NOT NULL");
       create_jname.append(",");
       // A row is identified by Uid and TimeStamp together: the same Uid may appear at many
       // timestamps, but repeating both values makes the insert fail.
       create_jname.append("PRIMARY KEY(Uid,TimeStamp)");
       create_jname.append(")");
       db.execSQL(create_jname.toString());

    }


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
