/*
 * Sorts messages by their number string parsed as an int, highest first. Null messages, null
 * numbers and numbers that don't parse all compare as equal.
 */
package cn.cj.pe.sync;

import cn.cj.pe.mail.Message2;

import java.util.Comparator;

public final class MessageNumberComparator implements Comparator {
	private static int compareMessageNumbers(Message2 m1, Message2 m2) {
		if ((m1 == null) || (m2 == null) || (m1.getNumber() == null) || (m2.getNumber() == null)) {
			return 0;
		}
		try {
			int n1 = Integer.parseInt(m1.getNumber());
			int n2 = Integer.parseInt(m2.getNumber());
			// The reversed result gives descending order: comparing "10" with "9" returns -1, so
			// 10 sorts first.
			if (n1 < n2)
				return 1;
			else if (n1 > n2) {
				return -1;
			} else {
				return 0;
			}
		} catch (NumberFormatException numberFormatException) {
			return 0;
		}
		
	}
	
	@Override
	public final int compare(Object arg0, Object arg1) { return compareMessageNumbers((Message2) arg0, (Message2) arg1); }
}
