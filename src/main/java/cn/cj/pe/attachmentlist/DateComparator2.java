/*
 * Orders cursor rows by the long in column 4, ascending; the thread adapter formats this same
 * column as the item's date.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class DateComparator2 implements Comparator {
    public DateComparator2() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor)one;
        Cursor cursor2 = (Cursor)two;
        long a = cursor1.getLong(4);
        long b = cursor2.getLong(4);
        if (a < b)
            return -1;

        // Comparing values rather than subtracting them keeps a large long difference from being
        // narrowed to a wrong int.
        return a != b ? 1 : 0;
    }
}
