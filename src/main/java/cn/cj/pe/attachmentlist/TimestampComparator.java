/*
 * Orders cursor rows ascending by the long in column 2, returning -1, 0 or 1.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {

	public final int compare(Object c1, Object c2) {
		long time1 = ((Cursor) c1).getLong(2);
		long time2 = ((Cursor) c2).getLong(2);

		if (time1 == time2) {
			return 0;
		}

		return time1 < time2 ? -1 : 1;
	}
}
