/*
 * Orders cursor rows by the long in column 2, ascending.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class TimestampComparator2 implements Comparator {
    public TimestampComparator2() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor) one;
        Cursor cursor2 = (Cursor) two;
        long a = cursor1.getLong(2);
        long b = cursor2.getLong(2);
        // Gives 0 for equal values, 1 when the first is larger and -1 otherwise, without
        // subtracting the two longs.
        return a != b ? a >= b ? 1 : -1 : 0;
    }
}
