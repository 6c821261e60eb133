package unnamed;

import cn.cj.pe.activity.PeFolderListActivity;

/** The user's own folders of an account that allows it can be renamed and deleted. */
public class FolderAdapterListener implements FolderListener {
    private final PeFolderListActivity activity;

    public FolderAdapterListener(PeFolderListActivity activity) {
        this.activity = activity;
    }

    public void onFolderLongClick(FolderItem folder) {
        if (PeFolderListActivity.canEdit(activity) && folder.getType() == 11) {
            PeFolderListActivity.showFolderPickerDialogOf(activity, folder);
        } else {
            PeFolderListActivity.showFolderWarningDialogOf(activity);
        }
    }
}
