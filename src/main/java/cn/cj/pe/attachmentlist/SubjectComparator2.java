/*
 * Orders cursor rows by the subject in column 3, ignoring case.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class SubjectComparator2 implements Comparator {
    public SubjectComparator2() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor) one;
        Cursor cursor2 = (Cursor) two;
        String a = cursor1.getString(3);
        String b = cursor2.getString(3);

        // Unlike the sender order, null subjects sort first, and two nulls tie. For example: null,
        // then "alpha", then "Beta".
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        } else {
            return a.compareToIgnoreCase(b);
        }
    }
}
