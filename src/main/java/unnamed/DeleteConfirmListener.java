/*
 * Serves the delete confirm of three screens, tried by type in this order. The contact page
 * deletes every contact it lists, the reader deletes its message, and the folder list deletes its
 * selected folder. Any other screen gets no action.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.cj.pe.activity.PeFolderListActivity;
import cn.cj.pe.activity.PeReaderActivity;

/** Confirmed delete of what the screen's dialog asked about. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Object target;

    /**
     * Leaves the target null, which suits the contact and folder screens; the reader path casts
     * the target to Long and needs one.
     */
    public DeleteConfirmListener(Activity activity) {
        this(activity, null);
    }

    public DeleteConfirmListener(Activity activity, Object target) {
        this.activity = activity;
        this.target = target;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity instanceof cn.cj.pe.contact.PeContactActivity) {
            // the clear button: every contact the page lists goes
            cn.cj.pe.contact.PeContactActivity screen = (cn.cj.pe.contact.PeContactActivity) activity;
            dialog.dismiss();
            screen.deleteContacts(cn.cj.pe.contact.PeContactActivity.getAllContactIds(screen));
            return;
        }
        if (activity instanceof PeReaderActivity) {
            // the reader's message, by its id, from the trash: gone here and on the server
            ((PeReaderActivity) activity).deleteMessage(((Long) target).longValue(), true);
            return;
        }
        if (activity instanceof PeFolderListActivity) {
            PeFolderListActivity folders = (PeFolderListActivity) activity;
            // The folder is read before it is deleted, so its id can still be compared with the
            // folder the screen has open. When they match, enterAccountOf is called with false; a
            // null folder skips that check.
            FolderItem folder = PeFolderListActivity.getSelectedFolder(folders);
            PeFolderListActivity.deleteFolderOf(folders, folder);
            // Dialog 2 is removed rather than dismissed, so it is built afresh the next time it is
            // shown.
            activity.removeDialog(2);
            if (folder != null && folder.getId() == PeFolderListActivity.getFolderId(folders)) {
                PeFolderListActivity.enterAccountOf(folders, false);
            }
        }
    }
}
