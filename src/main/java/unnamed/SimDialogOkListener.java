package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

/** Closes the dialog asking for the operator's SIM card. */
public class SimDialogOkListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;

    public SimDialogOkListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
