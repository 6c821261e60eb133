/*
 * Inverts any comparator by calling it with the two arguments swapped, so a sort that was
 * ascending comes out descending.
 */
package cn.cj.pe.attachmentlist;

import java.util.Comparator;

public final class ReverseComparator<T> implements Comparator<T> {
    private Comparator<T> comparator;

    public ReverseComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(T object1, T object2) {
        return this.comparator.compare(object2, object1);
    }
}
