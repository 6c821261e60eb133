/*
 * Handles the confirm button of the folder choice dialog by reading which rows are checked and
 * handing them to the frequency settings activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

import java.util.List;

/** The ticked folders are the ones whose mail is received (at least one). */
public class FolderOkListener implements DialogInterface.OnClickListener {
    private final PeEmailFrequencySettingActivity activity;
    private final List<FolderItem> items;

    public FolderOkListener(PeEmailFrequencySettingActivity activity, List<FolderItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        ListView list = ((CustomDialog) dialog).getListView();
        // Holds one flag per item, read from the dialog's list by the same index, so row i must
        // show items.get(i).
        boolean[] selections = new boolean[items.size()];
        for (int i = 0; i < selections.length; i++) {
            selections[i] = list.isItemChecked(i);
        }
        // With nothing ticked, a toast is shown and the method returns before dismiss, so nothing
        // is saved.
        if (activity.isNoneSelected(selections)) {
            Toast.makeText(activity, R.string.pe_select_one_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        // Saving comes after dismiss and receives the items and flags in matching order.
        activity.saveFolderSelectionAsync(items, selections);
    }
}
