/*
 * Orders files with directories before regular files, then by name lowercased in the default
 * locale.
 */
package com.melteza.filepicker;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

final class FileNameComparator implements Comparator {
	final FilePickerActivity activity;

	FileNameComparator(FilePickerActivity activity2) {
		activity = activity2;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		File file1 = (File) o1;
		File file2 = (File) o2;
		boolean dir1 = file1.isDirectory();
		boolean dir2 = file2.isDirectory();
		// Two directories or two files fall through to the name comparison. For example, a
		// directory "b" sorts before a file "A.txt", and "a.txt" sorts before "B.txt".
		if ((dir1) && (!dir2))
			return -1;
		if ((!dir1) && (dir2)) return 1;
		return file1
				.getName()
				.toLowerCase(Locale.getDefault())
				.compareTo(
						file2.getName().toLowerCase(Locale.getDefault()));
	}
}
