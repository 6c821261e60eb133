/*
 * Applies the sort mode of the picked row of the sort dialog. The screen's dialog state goes back
 * to 0 first, then the mode from modes[which] is applied.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeMailListActivity;

/** A sort mode picked in the sort dialog. */
public class DialogItemListener implements DialogInterface.OnClickListener {
    private final PeMailListActivity activity;
    private final int[] modes;

    public DialogItemListener(PeMailListActivity activity, int[] modes) {
        this.activity = activity;
        this.modes = modes;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeMailListActivity.setDialogState(activity, 0);
        // which is the row index, so modes needs one entry per row, in the same order; a shorter
        // array throws.
        PeMailListActivity.applySortMode(activity, modes[which]);
    }
}
