/*
 * Orders cursor rows by their first sender, as returned by the fragment's getFirstSender, ignoring
 * case.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class SenderComparator2 implements Comparator {
    public SenderComparator2() {
    }

    @Override
    public final int compare(Object one, Object two) {
        Cursor cursor1 = (Cursor) one;
        Cursor cursor2 = (Cursor) two;

        String fromExpected1 = MessageThreadFragment.getFirstSender(cursor1);
        String fromExpected2 = MessageThreadFragment.getFirstSender(cursor2);

        // Rows with no sender sort after all others, and two such rows tie. For example, "bob"
        // comes before "Carl", which comes before null.
        if (fromExpected1 == null && fromExpected2 == null) {
            return 0;
        } else if (fromExpected1 == null) {
            return 1;
        } else if (fromExpected2 == null) {
            return -1;
        } else {
            return fromExpected1.compareToIgnoreCase(fromExpected2);
        }

    }
}
