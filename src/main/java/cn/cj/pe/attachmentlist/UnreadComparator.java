/*
 * Orders rows by the int in column 8, which the adapter treats as the read flag, so rows with 0
 * come before rows with 1.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class UnreadComparator implements Comparator {
    public UnreadComparator() {
    }

    @Override
    public final int compare(Object s1, Object s2) {
        Cursor cursor1 = (Cursor) s1;
        Cursor cursor2 = (Cursor) s2;
        int a = cursor1.getInt(8);
        int b = cursor2.getInt(8);

        return a - b;
    }
}
