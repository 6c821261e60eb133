package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

/** No upgrade this time. */
public class UpgradeCancelListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;

    public UpgradeCancelListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
