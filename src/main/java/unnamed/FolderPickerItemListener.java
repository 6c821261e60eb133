/*
 * Handles a tap in the held-folder command list: the picker dialog is closed if it exists, then
 * the activity shows another dialog chosen by the tapped position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeFolderListActivity;

/** The commands of a held folder: 0 rename, 1 delete (array pe_folder_commands). */
public class FolderPickerItemListener implements AdapterView.OnItemClickListener {
    private final PeFolderListActivity activity;

    public FolderPickerItemListener(PeFolderListActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppDialog picker = PeFolderListActivity.getFolderPickerDialog(activity);
        if (picker != null) {
            picker.dismiss();
        }
        // Position 0 shows dialog id 4, and every other position shows dialog id 2.
        activity.showDialog(position == 0 ? 4 : 2);
    }
}
