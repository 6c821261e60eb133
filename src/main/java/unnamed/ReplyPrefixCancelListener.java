package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** The reply prefix stays as it was. */
public class ReplyPrefixCancelListener implements DialogInterface.OnClickListener {
    private final PeMailSettingActivity activity;

    public ReplyPrefixCancelListener(PeMailSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
