/*
 * Orders cursor rows by their _id column, larger ids first: when the first row's id is not
 * greater, it sorts after the second.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class IdComparator implements Comparator {
    /**
     * Column index of _id, found from the first compared cursor and reused for every later
     * comparison; -1 means it is not yet found.
     */
    private int idColumnIndex = -1;

    @Override
    public final int compare(Object m1, Object m2) {
        Cursor cm1 = (Cursor) m1;
        Cursor cm2 = (Cursor) m2;
        if (this.idColumnIndex == -1) {
            this.idColumnIndex = cm1.getColumnIndex("_id");
        }
        return cm1.getLong(this.idColumnIndex) <= cm2.getLong(this.idColumnIndex) ? 1 : -1;
    }
}
