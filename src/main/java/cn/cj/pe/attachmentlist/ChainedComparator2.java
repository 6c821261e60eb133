/*
 * Combines several comparators into one ordering: each is tried in list order, and the first
 * non-zero result decides.
 */
package cn.cj.pe.attachmentlist;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ChainedComparator2<T> implements Comparator<T> {
    private List<Comparator<T>> list;

    public ChainedComparator2(List<Comparator<T>> list) {
        this.list = list;
    }

    @Override
    public final int compare(T object1, T object2) {
        int result;
        result = 0;
        Iterator iterator = list.iterator();
        // Stops at the first non-zero result, and an empty list or a full tie gives 0. For
        // example, with [date, subject], rows with equal dates fall through to the subject.
        do {
            if (!iterator.hasNext()) {
                break;
            }
            result = ((Comparator<T>) iterator.next()).compare(object1, object2);
        } while (result == 0);
        return result;
    }
}
