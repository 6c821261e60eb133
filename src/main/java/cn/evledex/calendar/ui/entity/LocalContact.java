/*
 * Holds one address-book contact with its phone numbers, emails, a selection flag and a received
 * value, plus a comparator that sorts contacts by sortKey.
 */
package cn.evledex.calendar.ui.entity;

import cn.evledex.library.e.DataEntity;

import java.util.Comparator;
import java.util.List;

public class LocalContact implements DataEntity{
    public String name = "";
    /**
     * Starts empty rather than null, so the comparator can call compareToIgnoreCase on a contact
     * whose key was never set.
     */
    public String sortKey = "";
    public List<String> phoneGroup;
    public List<String> emailGroup;
    public boolean selected;
    public String receivedValue = "";
    @Override
    public String toString() {
        return "LocalContact [name=" + name + ", sortKey=" + sortKey
                + ", phoneGroup=" + phoneGroup + ", emailGroup=" + emailGroup
                + "]";
    }

    /**
     * Orders contacts by sortKey, ignoring case.
     */
    public static class LocalContactComparator implements Comparator<LocalContact> {
        @Override
        public int compare(LocalContact a, LocalContact b) {
            return a.sortKey.compareToIgnoreCase(b.sortKey);
        }
    }
}
