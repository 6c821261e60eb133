/*
 * Orders cursor rows by their _id column, with the largest id first.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class IdDescComparator implements Comparator {
    private int idColumnIndex;

    {
        // -1 means the column has not been looked up yet. It is resolved once, from the first
        // cursor compared, and then reused for every later comparison.
        idColumnIndex = -1;
    }

    public IdDescComparator() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor) one;
        Cursor cursor2 = (Cursor) two;
        if (idColumnIndex == -1) {
            idColumnIndex = cursor1.getColumnIndex("_id");
        }
        long a = cursor1.getLong(idColumnIndex);
        long b = cursor2.getLong(idColumnIndex);

        return a > b ? -1 : 1;
    }
}
