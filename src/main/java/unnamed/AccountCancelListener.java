package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** The default account stays as it was. */
public class AccountCancelListener implements DialogInterface.OnClickListener {
    private final PeMailSettingActivity activity;

    public AccountCancelListener(PeMailSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
