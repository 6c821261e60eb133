/*
 * Orders folder names case-insensitively and breaks ties with a case-sensitive comparison, so
 * names that differ only in case still get a fixed order.
 */
package cn.cj.pe.activity;

import java.util.Comparator;

final class FolderNameComparator implements Comparator {

	final FolderPicker picker;

	FolderNameComparator(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final int compare(Object o1, Object o2) 
	{
		String str1 = (String) o1;
		String str2 = (String) o2;
		int i = str1.compareToIgnoreCase(str2);
		
		if (i == 0) {
			// Example: "Inbox" and "inbox" tie above, then compareTo puts "Inbox" first because
			// 'I' sorts before 'i'.
			i = str1.compareTo(str2);
		}
		return i;
	}
}
