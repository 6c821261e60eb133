/*
 * Orders cursor rows by the subject in column 3, ignoring case; a null subject sorts before any
 * non-null one and two nulls compare equal, the opposite of SenderComparator's null order.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class SubjectComparator implements Comparator {
    @Override
    public final int compare(Object m1, Object m2) {
        Cursor cm1 = (Cursor) m1;
        Cursor cm2 = (Cursor) m2;
        String subject1 = cm1.getString(3);
        String subject2 = cm2.getString(3);
        if (subject1 == null) {
            return subject2 == null ? 0 : -1;
        }
        if (subject2 == null) {
            return 1;
        }
        return subject1.compareToIgnoreCase(subject2);
    }
}
