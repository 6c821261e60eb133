package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

/** Fills a new database with the mail providers the app knows (table publicservers). */
public class ResourceLoader {
    /** displayname, domain, serverid */
    private static final String[][] PUBLIC_SERVERS = {
            { "139邮箱", "139.com", "139" },
            { "QQ邮箱", "qq.com", "qq" },
            { "网易163邮箱", "163.com", "163" },
            { "网易126邮箱", "126.com", "126" },
            { "新浪邮箱", "sina.com", "sina" },
            { "搜狐邮箱", "sohu.com", "sohu" },
            { "Gmail", "gmail.com", "gmail" },
            { "Outlook", "outlook.com", "outlook" },
            { "Hotmail", "hotmail.com", "hotmail" },
            { "Yahoo", "yahoo.com", "yahoo" },
    };

    /** Nothing to unpack: the list is part of the app. */
    public static void prepare(Context context) throws IOException {
    }

    public static void load(Context context, SQLiteDatabase db) throws IOException {
        for (String[] server : PUBLIC_SERVERS) {
            ContentValues cv = new ContentValues();
            cv.put("displayname", server[0]);
            cv.put("domain", server[1]);
            cv.put("serverid", server[2]);
            db.insert("publicservers", null, cv);
        }
    }
}
