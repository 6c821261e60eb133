package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.cj.pe.activity.PeReaderActivity;
import cn.cj.pe.activity.setup.PeServiceSettingsActivity;

/**
 * Yes, upgrade: the mailbox's services are ordered by SMS, which needs a SIM card of the
 * operator; without one the reader says so, else the service settings open.
 */
public class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;

    public UpgradeConfirmListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            activity.showDialog(6);
            return;
        }
        activity.startActivity(new Intent(activity, PeServiceSettingsActivity.class));
    }
}
