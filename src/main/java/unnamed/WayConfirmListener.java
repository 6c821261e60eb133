package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** The ticked download way is stored (the smart way opens its attachment types). */
public class WayConfirmListener implements DialogInterface.OnClickListener {
    private final PeDownloadSettingActivity activity;

    public WayConfirmListener(PeDownloadSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        int way = ((CustomDialog) dialog).getListView().getCheckedItemPosition();
        dialog.dismiss();
        if (way >= 0) {
            activity.handleWayChange(way);
        }
    }
}
