/*
 * Sorts preview nodes with directories first, then by name lowercased in the default locale.
 */
package com.melteza.filepicker;

import java.util.Comparator;

/**
 * 预览附件节点比较器
 */
final class PreviewNodeComparator implements Comparator {
	final PreviewAttFileActivity activity;

	PreviewNodeComparator(PreviewAttFileActivity activity2) {
		activity = activity2;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		int result = 1;
		PreviewAttNode file1 = (PreviewAttNode) o1;
		PreviewAttNode file2 = (PreviewAttNode) o2;
		boolean dir1 = (file1.getNodeType() == PreviewNodeType.DIR);
		boolean dir2 = (file2.getNodeType() == PreviewNodeType.DIR);
		// result starts at 1 but every branch overwrites it. Two directories or two files compare
		// by name, so "Docs" sorts before "notes".
		if (dir1 && !dir2) {
			result = -1;
		} else if (!dir1 && dir2) {
			result = 1;
		} else {
			result = file1.getNodeName().toLowerCase()
					.compareTo(file2.getNodeName().toLowerCase());
		}
		return result;
	}
}
