/*
 * Puts rows whose column 12 is positive before rows where it is zero or negative.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class ReplyStateComparator implements Comparator {
    public ReplyStateComparator() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor) one;
        Cursor cursor2 = (Cursor) two;
        // A positive value maps to 0 and anything else to 1, so the result is -1, 0 or 1.
        int a = (cursor1.getInt(12) <= 0) ? 1 : 0;
        int b = (cursor2.getInt(12) <= 0) ? 1 : 0;
        return a - b;
    }
}
