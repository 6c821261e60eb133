package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/** Stores the filter rules. */
public class FilterProvider {
    public static boolean deleteFilter(ContentResolver cr, Uri uri, int filterId) {
        return cr.delete(ContentUris.withAppendedId(uri, filterId), null, null) > 0;
    }

    /** A new rule, on; its uri. */
    public static Uri insertFilter(ContentResolver cr, int unusedId, int field, String keyword) {
        return cr.insert(FilterUris.getContentUri(), new FilterRule(-1, field, 1, keyword).toValues());
    }

    public static boolean updateFilter(ContentResolver cr, Uri uri, int filterId, int field, String keyword,
            int mode) {
        return cr.update(ContentUris.withAppendedId(uri, filterId), new FilterRule(filterId, field, mode, keyword)
                .toValues(), null, null) > 0;
    }

    /** Stores every rule of the list (FilterRule): new ones (id -1) are added. */
    public static boolean saveFilters(ContentResolver cr, Uri uri, List rules) {
        boolean ok = true;
        for (Object o : rules) {
            FilterRule rule = (FilterRule) o;
            if (rule.id < 0) {
                Uri added = cr.insert(uri, rule.toValues());
                ok &= added != null;
                if (added != null) {
                    rule.id = (int) ContentUris.parseId(added);
                }
            } else {
                ok &= cr.update(ContentUris.withAppendedId(uri, rule.id), rule.toValues(), null, null) > 0;
            }
        }
        return ok;
    }

    /**
     * Puts a rule back as it was before a change that could not reach the server: mode -1 means it
     * did not exist (a rule added since, of that field and keyword, goes again); else the rule is
     * written back with its id.
     */
    public static void restoreFilter(ContentResolver cr, int filterId, int field, int mode, String keyword) {
        Uri uri = FilterUris.getContentUri();
        if (mode < 0) {
            Cursor c = cr.query(uri, new String[] { "_id" }, "filterfield=? AND FILTERTEXT=?",
                    new String[] { String.valueOf(field), keyword }, "_id DESC");
            if (c != null) {
                if (c.moveToFirst()) {
                    cr.delete(ContentUris.withAppendedId(uri, c.getLong(0)), null, null);
                }
                c.close();
            }
            return;
        }
        ContentValues cv = new FilterRule(filterId, field, mode, keyword).toValues();
        if (cr.update(ContentUris.withAppendedId(uri, filterId), cv, null, null) == 0) {
            cv.put("_id", filterId);
            cr.insert(uri, cv);
        }
    }
}
