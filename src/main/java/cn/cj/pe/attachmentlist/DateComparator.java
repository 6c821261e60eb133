/*
 * Orders cursor rows by the long in column 4 ascending, the same column GroupHeaderCursor groups
 * by date.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class DateComparator implements Comparator {
	public final int compare(Object c1, Object c2) {
		long date1 = ((Cursor) c1).getLong(4);
		long date2 = ((Cursor) c2).getLong(4);

		return (date1 < date2) ? -1 : (date1 == date2) ? 0 : 1;
	}
}
