/*
 * Orders two items by trying each listed comparator in turn and returning the first nonzero
 * answer; later comparators only break ties, and an empty list yields 0.
 */
package cn.cj.pe.attachmentlist;

import java.util.Comparator;
import java.util.List;

public final class ChainedComparator<T> implements Comparator<T> {
	private List<Comparator<T>>	comparators;

	public ChainedComparator(List<Comparator<T>> comparators) {
		this.comparators = comparators;
	}

	public final int compare(T o1, T o2) {
		int result = 0;
		for (Comparator<T> comparator : comparators) {
			result = comparator.compare(o1, o2);
			if (result != 0) {
				break;
			}
		}
		return result;
	}
}
