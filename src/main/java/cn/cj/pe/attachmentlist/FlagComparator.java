/*
 * Orders cursor rows by the integer in column 8, which MessageListAdapter reads as the read flag,
 * so unread (0) rows come before read (1).
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class FlagComparator implements Comparator {
    @Override
    public final int compare(Object m1, Object m2) {
        return ((Cursor) m1).getInt(8) - ((Cursor) m2).getInt(8);
    }
}
