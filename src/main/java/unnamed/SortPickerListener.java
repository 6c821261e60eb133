package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeMailListActivity;

/** A mark picked in the mark dialog (the actions run parallel to its items). */
public class SortPickerListener implements DialogInterface.OnClickListener {
    private final PeMailListActivity activity;
    private final int[] actions;

    public SortPickerListener(PeMailListActivity activity, int[] actions) {
        this.activity = activity;
        this.actions = actions;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeMailListActivity.applyMark(activity, actions[which]);
        PeMailListActivity.setEditMode(activity, false);
    }
}
