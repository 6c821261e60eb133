package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeFolderListActivity;

/** The system closes its dialogs (home key, power): the folder command picker closes too. */
public class SystemDialogReceiver extends BroadcastReceiver {
    private final PeFolderListActivity activity;

    public SystemDialogReceiver(PeFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppDialog picker = PeFolderListActivity.getFolderPickerDialog(activity);
        if (picker != null && picker.isShowing()) {
            picker.dismiss();
        }
    }
}
