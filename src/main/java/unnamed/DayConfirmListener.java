package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailDeleteSettingActivity;

/** The number of days typed: mail older than that is deleted. */
public class DayConfirmListener implements DialogInterface.OnClickListener {
    private final PeEmailDeleteSettingActivity activity;

    public DayConfirmListener(PeEmailDeleteSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.saveDeleteDays(((CustomDialog) dialog).getInputText());
        dialog.dismiss();
    }
}
