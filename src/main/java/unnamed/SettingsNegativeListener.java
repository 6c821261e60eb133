package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAccountListActivity;

/** No: nothing is fetched. */
public class SettingsNegativeListener implements DialogInterface.OnClickListener {
    private final PeAccountListActivity activity;

    public SettingsNegativeListener(PeAccountListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
