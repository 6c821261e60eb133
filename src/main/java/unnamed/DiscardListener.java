/*
 * Closes the dialog, then has the screen's filter editor revert its changes and close. The revert
 * comes before the dismiss, so the editor closes holding the rule as it was.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** Yes, drop the changes of the rule being edited. */
public class DiscardListener implements DialogInterface.OnClickListener {
    private final PeMailFilterActivity activity;

    public DiscardListener(PeMailFilterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FilterEditor editor = PeMailFilterActivity.getFilterEditor(activity);
        editor.revertChanges();
        editor.dismiss();
    }
}
