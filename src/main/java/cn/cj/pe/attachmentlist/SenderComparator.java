/*
 * Orders cursor rows by sender address from MessageListFragment.getSenderAddress, ignoring case;
 * rows with no sender sort after all rows that have one, and two missing senders compare equal.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class SenderComparator implements Comparator {
    @Override
    public final int compare(Object m1, Object m2) {
        Cursor cm1 = (Cursor) m1;
        Cursor cm2 = (Cursor) m2;
        String sender1 = MessageListFragment.getSenderAddress(cm1);
        String sender2 = MessageListFragment.getSenderAddress(cm2);
        if (sender1 == null && sender2 == null) {
            return 0;
        }
        if (sender1 == null) {
            return 1;
        }
        if (sender2 == null) {
            return -1;
        }
        return sender1.compareToIgnoreCase(sender2);
    }
}
