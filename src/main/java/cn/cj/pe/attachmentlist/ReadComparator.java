/*
 * Puts rows whose column 9 equals exactly 1 before all others; any other value, including 2, sorts
 * after.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class ReadComparator implements Comparator<Object> {
	

	public final int compare(Object c1, Object c2) {
		int read1 = (((Cursor) c1).getInt(9) == 1) ? 0 : 1;
		int read2 = (((Cursor) c2).getInt(9) == 1) ? 0 : 1;
		return read1 - read2;
	}
}
