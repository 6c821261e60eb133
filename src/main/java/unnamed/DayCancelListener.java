package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailDeleteSettingActivity;

/** The days stay as they were. */
public class DayCancelListener implements DialogInterface.OnClickListener {
    private final PeEmailDeleteSettingActivity activity;

    public DayCancelListener(PeEmailDeleteSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
