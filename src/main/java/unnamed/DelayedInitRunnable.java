/*
 * Fills the contact picker list, but only if the screen is not finishing. An adapter is attached
 * if the list has none yet. Then a lookup starts for each of the three groups, 0 to 2, with the
 * current search text.
 */
package unnamed;

import cn.cj.pe.contact.PeContactComposerActivity;

/** A moment after the picker opens its contacts show, and the groups that have contacts open. */
public class DelayedInitRunnable implements Runnable {
    private final PeContactComposerActivity activity;

    public DelayedInitRunnable(PeContactComposerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        android.widget.ExpandableListView list = PeContactComposerActivity.getContactListView(activity);
        // The adapter is set only when none is attached, so a second run does not replace the one
        // already filled.
        if (list.getExpandableListAdapter() == null) {
            list.setAdapter(PeContactComposerActivity.getAdapter(activity));
        }
        for (int group = 0; group < 3; group++) {
            PeContactComposerActivity.startLookupFor(activity, group, PeContactComposerActivity.getSearchText(activity));
        }
    }
}
