/*
 * Puts rows whose column 12 is positive before the rest, by mapping them to 0 and all others to 1.
 */
package cn.cj.pe.attachmentlist;

import android.database.Cursor;

import java.util.Comparator;

public final class FlaggedComparator implements Comparator {

	public final int compare(Object c1, Object c2) {
		int flagged1 = (((Cursor) c1).getInt(12) > 0) ? 0 : 1;
		int flagged2 = (((Cursor) c2).getInt(12) > 0) ? 0 : 1;

		return flagged1 - flagged2;
	}
}
