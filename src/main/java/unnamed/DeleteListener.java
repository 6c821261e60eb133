/*
 * Passes the given message ids to the mail list's data manager with true as the second argument,
 * then turns the list's edit mode off.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeMailListActivity;

/** Confirmed delete of mail in the trash: gone for good. */
public class DeleteListener implements DialogInterface.OnClickListener {
    private final PeMailListActivity activity;
    /**
     * The array is kept as given, not copied, so changes the caller makes before the click are
     * seen by the delete.
     */
    private final long[] messageIds;

    public DeleteListener(PeMailListActivity activity, long[] messageIds, Object unused) {
        this.activity = activity;
        this.messageIds = messageIds;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeMailListActivity.getDataManager(activity).deleteMails(messageIds, true);
        PeMailListActivity.setEditMode(activity, false);
    }
}
