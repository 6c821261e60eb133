package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

/** The reader's dialog that the mailbox can't do this yet: yes leads to the upgrade. */
public class SimDialogListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;

    public SimDialogListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.showDialog(7);
        }
    }
}
