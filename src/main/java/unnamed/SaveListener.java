/*
 * Dialog button handler of the mail filter screen that closes the dialog and then saves the rule
 * held by the screen's filter editor, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** Yes, store the rule being edited. */
public class SaveListener implements DialogInterface.OnClickListener {
    private final PeMailFilterActivity activity;

    public SaveListener(PeMailFilterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PeMailFilterActivity.getFilterEditor(activity).save();
    }
}
