/*
 * Handles a choice in the composer's attachment source dialog: maps the clicked row to a string
 * id, stops when the availability check returns true, and otherwise starts the file browser, the
 * gallery picker or the camera.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeComposerActivity;
import cn.cj.pe.activity.PeFileBrowser;

/** The composer's "add attachment" choice: a file (request 16), a picture or a photo. */
public class OptionsClickListener implements DialogInterface.OnClickListener {
    private final PeComposerActivity activity;

    public OptionsClickListener(PeComposerActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes the item id array, so that array must list the items in the order the rows
        // were shown.
        int item = PeComposerActivity.getPickerItemIds()[which];
        // A true result stops here; the dialog is already dismissed and no picker starts.
        if (PeComposerActivity.checkAvailability(activity, activity)) {
            return;
        }
        if (item == R.string.pick_from_file) {
            activity.startActivityForResult(new Intent(activity, PeFileBrowser.class), 16);
        } else if (item == R.string.pick_from_picture) {
            TaskCallback.pickPicture(activity, 12);
        } else if (item == R.string.pick_from_camera) {
            new TaskCallback(activity, null).runCamera();
        }
    }
}
