/*
 * Maps rows of the provider's appsinfo table to AppInfo objects and back through a
 * ContentResolver. Every read goes through fromCursor, which looks columns up by name, so a query
 * feeding it must return all of those columns; getAppInfos and getAppInfo ask for all columns by
 * passing null. insert leaves icon_data unset, and setIconPath fills it in later for a stored id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The recommended apps stored in the pe provider. */
public class AppInfoProvider {
    static final Uri URI = Uri.parse("content://pe/appsinfo");

    /**
     * Reads the row at the cursor's current position; getColumnIndexOrThrow throws if a column is
     * missing.
     */
    private static AppInfo fromCursor(Cursor c) {
        AppInfo info = new AppInfo();
        info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        info.uid = c.getString(c.getColumnIndexOrThrow("uid"));
        info.name = c.getString(c.getColumnIndexOrThrow("display_name"));
        info.packages = c.getString(c.getColumnIndexOrThrow("launcher"));
        info.version = c.getString(c.getColumnIndexOrThrow("version"));
        info.category = c.getString(c.getColumnIndexOrThrow("category"));
        info.url = c.getString(c.getColumnIndexOrThrow("download_url"));
        info.iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
        info.iconPath = c.getString(c.getColumnIndexOrThrow("icon_data"));
        return info;
    }

    public static List<AppInfo> getAppInfos(ContentResolver cr) {
        List<AppInfo> infos = new ArrayList<AppInfo>();
        // Sorting by _id gives the apps in the order of their ids; a null cursor gives an empty
        // list, never null.
        Cursor c = cr.query(URI, null, null, null, "_id");
        if (c != null) {
            while (c.moveToNext()) {
                infos.add(fromCursor(c));
            }
            c.close();
        }
        return infos;
    }

    public static AppInfo getAppInfo(ContentResolver cr, long id) {
        Cursor c = cr.query(URI, null, "_id=?", new String[] { String.valueOf(id) }, null);
        if (c == null) {
            return null;
        }
        try {
            // Only the first matching row is used, and no match gives null.
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public static int getCount(ContentResolver cr) {
        Cursor c = cr.query(URI, new String[] { "_id" }, null, null, null);
        if (c == null) {
            return 0;
        }
        try {
            // Only _id is asked for, since just the number of rows is needed.
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static void clearAppInfos(ContentResolver cr) {
        // A null selection deletes every row.
        cr.delete(URI, null, null);
    }

    /** Stores an app; its id. */
    public static long insert(ContentResolver cr, AppInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("uid", info.uid);
        cv.put("display_name", info.name);
        cv.put("launcher", info.packages);
        cv.put("version", info.version);
        cv.put("category", info.category);
        cv.put("download_url", info.url);
        cv.put("icon_url", info.iconUrl);
        Uri uri = cr.insert(URI, cv);
        return uri == null ? -1L : Long.parseLong(uri.getLastPathSegment());
    }

    public static void setIconPath(ContentResolver cr, long id, String path) {
        ContentValues cv = new ContentValues();
        cv.put("icon_data", path);
        cr.update(URI, cv, "_id=?", new String[] { String.valueOf(id) });
    }
}
