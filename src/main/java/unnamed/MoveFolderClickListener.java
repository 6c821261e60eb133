/*
 * Handles a click in the move-to-folder dialog: it closes the dialog and asks the reader activity
 * to move its message into the clicked folder.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

import java.util.List;

/** The folder picked to move the reader's message to. */
public class MoveFolderClickListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;
    private final List folders;

    public MoveFolderClickListener(PeReaderActivity activity, List folders) {
        this.activity = activity;
        this.folders = folders;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes folders, so the list must be in the dialog's item order and hold
        // FolderInfo elements, or the cast fails.
        FolderInfo folder = (FolderInfo) folders.get(which);
        activity.moveMessage(folder.id, folder.type);
    }
}
