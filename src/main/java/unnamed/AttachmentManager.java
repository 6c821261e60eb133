/*
 * Holds every attachment of the chosen account in one list and splits it into the tab parts made
 * in the constructor. startLoading queries the provider on a worker thread, puts running downloads
 * from AttachmentStore in place of fresh rows, then on the main thread replaces the list, sorts it
 * into tabs and asks the callback to refresh the adapters. refresh only sorts again with the
 * states in memory, while reload queries again. Selections are sets of part ids per tab and
 * survive a sort only for items still in that tab.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attachments of an account's received mail in the attachment manager's tabs: 1 downloaded,
 * 2 being downloaded, 3 not downloaded. Loads them off the main thread and keeps the tabs'
 * selections.
 */
public class AttachmentManager {
    private static final Uri VIEW = Uri.parse("content://pe/viewatt");
    private final Activity activity;
    private final Map<Integer, AttachmentPart> parts = new HashMap<Integer, AttachmentPart>();
    private final List<Attachment> all = new ArrayList<Attachment>();
    private AttachmentCallback callback;
    /**
     * Stays -1 until load is called; any value not above 0 queries every account.
     */
    private long accountId = -1L;

    /**
     * Only the tab numbers passed here get a part; an attachment whose tab has no part is left out
     * of every tab by sort.
     */
    public AttachmentManager(Activity activity, int[] tabs) {
        this.activity = activity;
        for (int tab : tabs) {
            parts.put(tab, new AttachmentPart(tab));
        }
    }

    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    /** The account whose attachments are shown (the two others are unused). */
    public void load(long accountId, Object unused1, Object unused2) {
        this.accountId = accountId;
    }

    public AttachmentPart getPart(int tab) {
        return parts.get(tab);
    }

    /**
     * A finished file goes to tab 1, a downloading or converting one to tab 2, and an attachment
     * in any other state to tab 3.
     */
    private static int tabOf(Attachment a) {
        if (a.state == Attachment.STATE_DONE) {
            return 1;
        }
        return a.isDownloading() || a.state == Attachment.STATE_CONVERTING ? 2 : 3;
    }

    private List<Attachment> query() {
        List<Attachment> list = new ArrayList<Attachment>();
        ContentResolver cr = activity.getContentResolver();
        // Newest first; the account filter is added only for an id above 0, so the default -1
        // lists all accounts.
        Cursor c = cr.query(VIEW, null, accountId > 0 ? "account=" + accountId : null, null, "date DESC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                Attachment a = new Attachment(cr, c);
                // A download under way keeps its live object, so the state and progress shown in
                // the tabs are the ones the running download changes.
                Attachment running = AttachmentStore.getInstance(activity).get(a.id);
                if (running != null) {
                    a = running;
                }
                // date and subject are optional columns; getColumnIndex gives -1 when one is
                // absent, and the field then keeps its earlier value.
                int date = c.getColumnIndex("date");
                if (date >= 0) {
                    a.date = c.getLong(date);
                }
                int subject = c.getColumnIndex("subject");
                if (subject >= 0) {
                    a.subject = c.getString(subject);
                }
                list.add(a);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Loads the attachments off the main thread; the screen is told. */
    public void startLoading() {
        if (callback != null) {
            callback.showLoadingDialog(1);
        }
        new Thread(new Runnable() {
            public void run() {
                final List<Attachment> loaded = query();
                // The shared list and the parts are replaced on the main thread, where the
                // adapters read them.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        all.clear();
                        all.addAll(loaded);
                        sort();
                        if (callback != null) {
                            callback.dismissLoadingDialog(1);
                            callback.refreshTabAdapters();
                        }
                    }
                });
            }
        }, "pe-attachments").start();
    }

    /**
     * Each tab is rebuilt from scratch in the order of the full list.
     */
    private void sort() {
        for (AttachmentPart part : parts.values()) {
            part.items.clear();
        }
        for (Attachment a : all) {
            AttachmentPart part = parts.get(tabOf(a));
            if (part != null) {
                part.items.add(a);
            }
        }
        // Drops picked ids whose attachment left the tab; for example, when a download finishes
        // the item moves from tab 2 to tab 1 and its id leaves tab 2's selection.
        for (AttachmentPart part : parts.values()) {
            List<Long> kept = new ArrayList<Long>();
            for (Attachment a : part.items) {
                if (part.selected.contains(a.id)) {
                    kept.add(a.id);
                }
            }
            part.selected.retainAll(kept);
        }
    }

    /** Loads everything again. */
    public void reload() {
        startLoading();
    }

    /** Sorts the attachments into the tabs again by their states now. */
    public void refresh() {
        // No query is made: this suits a state change already held in memory, such as a download
        // that ended.
        sort();
        if (callback != null) {
            callback.refreshTabAdapters();
        }
    }

    public boolean hasItems(int tab) {
        AttachmentPart part = parts.get(tab);
        return part != null && !part.items.isEmpty();
    }

    /** 0 none picked, 1 all, 2 some. */
    public int getSelectionState(int tab) {
        AttachmentPart part = parts.get(tab);
        if (part == null || part.selected.isEmpty()) {
            return 0;
        }
        return part.selected.size() == part.items.size() ? 1 : 2;
    }

    /**
     * The result follows the tab's list order, not the order in which items were picked.
     */
    public ArrayList getSelectedItems(int tab) {
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        AttachmentPart part = parts.get(tab);
        if (part != null) {
            for (Attachment a : part.items) {
                if (part.selected.contains(a.id)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    public void setAllSelected(int tab, boolean selected) {
        AttachmentPart part = parts.get(tab);
        if (part == null) {
            return;
        }
        // Clearing first means false empties the selection and true picks exactly the items now in
        // the tab.
        part.selected.clear();
        if (selected) {
            for (Attachment a : part.items) {
                part.selected.add(a.id);
            }
        }
    }

    public void setSelected(int tab, long id, boolean selected) {
        AttachmentPart part = parts.get(tab);
        if (part == null) {
            return;
        }
        if (selected) {
            part.selected.add(id);
        } else {
            part.selected.remove(id);
        }
    }

    /** The attachments whose name holds the text, of every tab. */
    public List<Attachment> search(String text) {
        List<Attachment> found = new ArrayList<Attachment>();
        // Case is ignored; an empty or null text finds nothing rather than everything.
        String lower = text == null ? "" : text.toLowerCase();
        for (Attachment a : all) {
            if (lower.length() > 0 && a.name != null && a.name.toLowerCase().contains(lower)) {
                found.add(a);
            }
        }
        return found;
    }
}
