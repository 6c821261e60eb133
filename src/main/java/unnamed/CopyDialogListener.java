/*
 * Handles a pick in the folder dialog: which indexes folders, so that list must be in the same
 * order as the dialog's items. It resets the dialog state, moves the held messages through the
 * list's data manager and leaves edit mode.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeMailListActivity;

import java.util.List;

/** The folder picked in the move dialog takes the mail. */
public class CopyDialogListener implements DialogInterface.OnClickListener {
    private final PeMailListActivity activity;
    private final List folders;
    private final long[] messageIds;

    public CopyDialogListener(PeMailListActivity activity, List folders, long[] messageIds) {
        this.activity = activity;
        this.folders = folders;
        this.messageIds = messageIds;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeMailListActivity.setDialogState(activity, 0);
        PeMailListActivity.getDataManager(activity).moveMails(messageIds, (MailFolder) folders.get(which));
        PeMailListActivity.setEditMode(activity, false);
    }
}
