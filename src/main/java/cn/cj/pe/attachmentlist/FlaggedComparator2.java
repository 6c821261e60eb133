/*
 * Puts flagged rows, those with column 9 equal to 1, before all other rows.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class FlaggedComparator2 implements Comparator {
    public FlaggedComparator2() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor) one;
        Cursor cursor2 = (Cursor) two;
        // Flagged maps to 0 and everything else to 1, so a - b is always -1, 0 or 1.
        int a = (cursor1.getInt(9) == 1) ? 0 : 1;
        int b = (cursor2.getInt(9) == 1) ? 0 : 1;
        return a - b;
    }
}
