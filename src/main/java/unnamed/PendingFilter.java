/*
 * Plain holder of a filter rule's id, item type, value and keyword while a change waits for the
 * server, read and written only through static accessors. The constructor ignores its arguments,
 * so every field starts as 0 or null.
 */
package unnamed;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** A filter change waiting for the server: the rule as it was (mode -1: it did not exist). */
public class PendingFilter {
    /**
     * No accessor checks the values; callers decide what each number means.
     */
    private int filterId;
    private int itemType;
    private int value;
    private String keyword;

    public PendingFilter(PeMailFilterActivity activity, Object unused) {
    }

    public static void setFilterId(PendingFilter p, int filterId) {
        p.filterId = filterId;
    }

    public static int getFilterId(PendingFilter p) {
        return p.filterId;
    }

    public static void setItemType(PendingFilter p, int itemType) {
        p.itemType = itemType;
    }

    public static int getItemType(PendingFilter p) {
        return p.itemType;
    }

    public static void setValue(PendingFilter p, int value) {
        p.value = value;
    }

    public static int getValue(PendingFilter p) {
        return p.value;
    }

    public static void setKeyword(PendingFilter p, String keyword) {
        p.keyword = keyword;
    }

    public static String getKeyword(PendingFilter p) {
        return p.keyword;
    }
}
