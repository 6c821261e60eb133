/*
 * Inverts a wrapped comparator by swapping its arguments, which avoids negating a result of
 * Integer.MIN_VALUE.
 */
package cn.cj.pe.attachmentlist;

import java.util.Comparator;

public final class ReversedComparator<T> implements Comparator<T> {
    private Comparator<T> list;

    public ReversedComparator(Comparator<T> list) {
        this.list = list;
    }

    @Override
    public final int compare(T lhs, T rhs) {
        return list.compare(rhs, lhs);
    }
}
