/*
 * Creates a folder named by the dialog's text field with surrounding spaces trimmed, so "  Work "
 * becomes "Work". It then removes dialog 1, so the activity builds that dialog anew the next time
 * it is shown.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.cj.pe.activity.PeFolderListActivity;

public class CreateFolderListener implements DialogInterface.OnClickListener {
    private final PeFolderListActivity activity;
    private final EditText nameEdit;

    public CreateFolderListener(PeFolderListActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeFolderListActivity.createFolderOf(activity, nameEdit.getText().toString().trim());
        activity.removeDialog(1);
    }
}
